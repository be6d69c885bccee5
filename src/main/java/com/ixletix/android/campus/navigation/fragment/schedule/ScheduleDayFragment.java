/*
 * Shows one day's meetings in a swipe-to-refresh list. The day comes from the arguments as a start
 * date plus a day offset, and it is fixed in onCreate. Each resume or pull-to-refresh calls
 * loadData. loadData asks CampusConfig for a seven-day window of meetings starting at the start
 * date. setResult then keeps only the current day's meetings and installs a new adapter. The
 * adapter calls back to join a session or to open the invitee list. Between onStart and onStop the
 * fragment listens on the EventBus, so a connection-state change redraws the rows.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.schedule.ScheduleDayAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.AdobeConnectHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleDayFragment extends BaseFragment implements ScheduleDayAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "SCHEDULE";

    /**
     * First day of the week this page belongs to; loadData reads it, and it is set only when the
     * arguments contain arg_start_date.
     */
    private Date mStartDate;
    /**
     * Day this page shows, computed once as the start date plus the day offset.
     */
    private Date mCurrentDate;

    private Context mContext;
    private ScheduleDayAdapter mAdapter;
    /**
     * Message the adapter shows in place of meetings; empty unless the last request failed.
     */
    private String mErrorText;

    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("arg_start_date")) {
            mStartDate = (Date) getArguments().getSerializable("arg_start_date");
            // The offset defaults to 0, so a missing arg_start_day shows the start date itself; an
            // offset of 2 on a Monday start shows Wednesday.
            int currentDay = getArguments().getInt("arg_start_day", 0);

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(mStartDate);
            calendar.add(Calendar.DATE, currentDay);

            mCurrentDate = calendar.getTime();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check means the fragment is never registered twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mContext = view.getContext();

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(layoutManager);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        // Cleared before each request, so an old failure text does not show after a later success.
        mErrorText = "";

        Calendar endDate = Calendar.getInstance(Locale.US);
        endDate.setTime(mStartDate);

        // The window spans seven days from the start date, for example Mar 4 to Mar 11.
        endDate.add(Calendar.DATE, 7);

        CampusConfig
            .getInstance(getActivity())
            .getMeetings(mStartDate, endDate.getTime(), new HandledDataRequestCallback<MeetingDTOWrapper>() {
                @Override
                public void onSuccess(MeetingDTOWrapper data) {
                    setResult(data);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The response can arrive after the fragment has left its activity, and then
                    // getString and the views cannot be used.
                    if (!ScheduleDayFragment.this.isAdded()) {
                        return;
                    }

                    setLoading(false);
                    mErrorText = getString(R.string.schedule_unavailable);
                    setResult(null);
                }
            });
    }

    private void setResult(MeetingDTOWrapper wrapper) {
        if (!isAdded()) {
            return;
        }

        setLoading(false);

        // A failed request passes null, which leaves this list empty, so the adapter shows only
        // the error text.
        List<MeetingDTO> meetings = new ArrayList<>();
        if (wrapper != null) {
            meetings = wrapper.getForDate(mCurrentDate);
        }

        // Each result builds a fresh adapter in place of the previous one.
        mAdapter = new ScheduleDayAdapter(getActivity(), meetings, mErrorText, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is refetched on every resume, so returning from another screen shows current
        // meetings.
        loadData(null);
    }

    @Override
    public void onJoinSessionClick(MeetingDTO meeting) {
        // A meeting with a null or empty URL gets a warning dialog instead of a join attempt.
        if (TextUtils.isEmpty(meeting.meeting_url)) {
            new MaterialDialogWrapper.Builder(mContext)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.alert_something_wrong)
                .withPositiveButton(R.string.ok)
                .withAutoDismiss(true)
                .build()
                .show();
            return;
        }

        // The popup stays up until the helper reports success or failure; both callbacks hide it.
        showPopupLoading();
        new AdobeConnectHelper(meeting.meeting_url, getActivity(), new AdobeConnectHelper.Callback() {
            @Override
            public void onSuccess() {
                hidePopupLoading();
            }

            @Override
            public void onError(Exception error) {
                hidePopupLoading();
            }
        }).join();
    }

    @Override
    public void onViewInviteesClick(MeetingDTO meeting) {
        Fragment fragment = new ScheduleInviteesListFragment();
        Bundle args = new Bundle();
        args.putString("course_fullname", meeting.course_name);
        args.putString("course_shortname", meeting.section_name);
        args.putInt("meeting_id", meeting.live_session_id);

        fragment.setArguments(args);
        // Replaces the main content and records the transaction under this class's TAG, so Back
        // returns to the schedule.
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
            .replace(R.id.content_frame, fragment, "SCHEDULE_INVITEES")
            .addToBackStack(ScheduleDayFragment.TAG)
            .commit();
    }

    /**
     * EventBus delivers by the onEvent method name; the guards skip the redraw when the view or
     * adapter does not exist yet or anymore.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (!isAdded() || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }

        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            // Old rows are cleared at once, so stale meetings do not stay visible while the reload
            // runs.
            mAdapter.clearAll();
        }

        loadData(null);
    }

    @Override
    public void setLoading(boolean loading) {
        // The swipe spinner is always stopped, whatever the value, so only the base class's
        // indicator shows loading.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(loading);
    }
}
