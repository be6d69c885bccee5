/*
 * Shows one page of meetings, upcoming or past, in an endlessly scrolling RecyclerView, and opens
 * meetings or recordings in external apps. Loading is a chain: loadCurrentUser stores the user,
 * loadToken stores a JWT, then loadMeetings requests page mPage. parseMeetings then appends the
 * data, indexes the included resources in mIncludedMap and advances mPage. The adapter is given
 * mMeetingsDataList and mIncludedMap, and the loading flag and mTotal decide when scrolling or
 * pull-to-refresh may start a request. Join resolves a launch redirect on a worker thread and
 * posts the app link back through mHandler. Watch fetches a separate token and then opens a
 * recording URL.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.MeetingsListAdapter;
import com.ixletix.android.campus.model.meetings.CurrentUserItem;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.model.meetings.TokenItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingsListFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.error) protected TextView mErrorTextView;

    @AutoBundleField
    public boolean isUpcoming;

    private Context mContext;
    /**
     * Given to the adapter. getMeetingLink reads it by the clicked row's position.
     */
    private List<MeetingsItem.Data> mMeetingsDataList = new ArrayList<>();
    /**
     * The key is the id joined to the type, so id "12" with type "recordings" becomes
     * "12recordings". Later pages add entries or overwrite entries with the same key.
     */
    private Map<String, MeetingsItem.Included> mIncludedMap = new HashMap<>();
    private MeetingsListAdapter mMeetingsListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The next page to request, counted from 1. It grows by one after each successful parse and is
     * reset to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * True from loadMeetings until removeLoadingFooter, which runs on both success and error. It
     * blocks a second scroll load or a refresh while a request is in flight.
     */
    private boolean loading = false;
    /**
     * The total count reported by the server. It stays 0 until the first page arrives, so
     * scrolling cannot trigger a load before then.
     */
    private int mTotal;
    private CurrentUserItem mCurrentUserItem;
    /**
     * The JWT passed to the meetings and recording-token calls, and sent as a cookie in
     * getRedirectedUrl.
     */
    private String mToken;
    /**
     * Created on the main thread in onViewCreated, so results from the Join worker thread can be
     * posted back to the UI.
     */
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads isUpcoming from the arguments. It throws if arguments exist but lack the key.
        MeetingsListFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meetings_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mContext = view.getContext();
        mHandler = new Handler();

        // Join needs only the row position. Watch passes the meeting's recording references, which
        // are resolved later through mIncludedMap.
        mMeetingsListAdapter = new MeetingsListAdapter(mMeetingsDataList, mIncludedMap, isUpcoming, new MeetingsListAdapter.OnMeetingsListener() {
            @Override
            public void onJoinClick(int position) {
                getMeetingLink(position);
            }

            @Override
            public void onWatchClick(List<MeetingsItem.RelationshipData> recordings) {
                getWatchToken(recordings);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mMeetingsListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load more items
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int itemCount = mLinearLayoutManager.getItemCount();
                    int firstVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Loads when the view is within 10 items of the end. For example, with 40
                    // items, 8 visible and the first visible at 22, 40 - 8 = 32 and 22 + 10 = 32,
                    // so the next page is requested.
                    if (itemCount - visibleItemCount <= (firstVisibleItems + 10)) {
                        // Stops once the adapter's count reaches mTotal. The loading flag keeps a
                        // second request from starting while one is in flight.
                        if (mMeetingsListAdapter.getItemCount() < mTotal && !loading) {
                            showLoadingFooter();
                            loadMeetings();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh during a load is ignored, so two responses cannot append into the cleared
            // list.
            if (loading) {
                return;
            }

            // Paging is reset so the next loadMeetings asks for page 1, and mTotal = 0 blocks
            // scroll loads until that page reports a new total.
            mPage = 1;
            mTotal = 0;
            mMeetingsListAdapter.clearAll();
            showLoadingFooter();

            // The chain resumes at the first missing step: user, then token, then meetings.
            // Earlier failures are retried, while stored results are reused.
            if (mCurrentUserItem == null) {
                loadCurrentUser();
            } else if (TextUtils.isEmpty(mToken)) {
                loadToken();
            } else {
                loadMeetings();
            }
        });

        // Starts the load chain as soon as the view exists, passing no saved state.
        loadData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_schedule);
    }

    @Override
    protected String getTitle() {
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_screen_title);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        loadCurrentUser();
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    private void loadCurrentUser() {
        showLoadingFooter();

        CampusConfig.getInstance(mContext).getCurrentUser(new HandledDataRequestCallback<CurrentUserItem>() {
            @Override
            public void onSuccess(CurrentUserItem response) {
                // Any missing level counts as an error, since loadMeetings and the Join and Watch
                // paths read getData().getAttributes() without checks.
                if (response == null
                        || response.getData() == null
                        || response.getData().getAttributes() == null) {
                    showError();
                    return;
                }

                // The user is stored before loadToken, so a later refresh can skip this step.
                mCurrentUserItem = response;
                loadToken();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    private void loadToken() {
        CampusConfig.getInstance(mContext).getMeetingsJwtToken(new HandledDataRequestCallback<TokenItem>() {
            @Override
            public void onSuccess(TokenItem response) {
                if (response == null
                        || response.getToken() == null) {
                    showError();
                    return;
                }

                // The token is kept for the rest of the fragment's life, and refresh reuses it
                // unless it is empty.
                mToken = response.getToken();
                loadMeetings();
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    private void loadMeetings() {
        // Set before the request is sent. removeLoadingFooter clears it after both parseMeetings
        // and showError.
        loading = true;

        // Requires mCurrentUserItem to be set, which every caller ensures by running after
        // loadCurrentUser succeeds.
        CurrentUserItem.CurrentUserAttributes currentUserAttributes = mCurrentUserItem.getData().getAttributes();
        CampusConfig.getInstance(mContext).getMeetings(currentUserAttributes.getTenantUuid(),
                currentUserAttributes.getUuid(),
                mToken,
                isUpcoming,
                mPage,
                new HandledDataRequestCallback<MeetingsItem>() {
                    @Override
                    public void onSuccess(MeetingsItem response) {
                        // All four parts are required, because parseMeetings reads meta and
                        // included without checks.
                        if (response == null
                                || response.getData() == null
                                || response.getIncluded() == null
                                || response.getMeta() == null) {
                            showError();
                            return;
                        }

                        parseMeetings(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError();
                    }
                });
    }

    /**
     * Replaces the list with the error text. Through removeLoadingFooter it also clears loading
     * and re-enables pull-to-refresh so the user can retry.
     */
    private void showError() {
        mErrorTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        removeLoadingFooter();
    }

    /**
     * Used for failures when joining or watching, where the list itself is left as it is.
     */
    private void showErrorDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.alert_warning_title)
                .content(R.string.error_login_page_s3)
                .positiveText(R.string.ok)
                .cancelable(true)
                .build()
                .show();
    }

    private void parseMeetings(MeetingsItem response) {
        // The total is taken from every page, so the scroll check follows the server's latest
        // count.
        mTotal = response.getMeta().getTotal();
        mPage++;

        // index included items by id and type
        for (MeetingsItem.Included included : response.getIncluded()) {
            // This key matches the lookup in letsWatch. Joining id and type keeps equal ids of
            // different types apart.
            mIncludedMap.put(included.getId() + included.getType(), included);
        }

        // This also clears loading, which lets the scroll listener request the next page.
        removeLoadingFooter();
        mMeetingsListAdapter.addAll(response.getData());
        mErrorTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoadingFooter() {
        // Skipped while a load is in flight, since the footer and the disabled refresh were
        // already applied when that load began.
        if (!loading) {
            mMeetingsListAdapter.showLoadingFooter();
            mSwipeRefreshLayout.setEnabled(false);
        }

        // The swipe spinner is turned off because the list footer shows progress instead.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void removeLoadingFooter() {
        // Cleared before the UI updates, so a scroll event fired by the new rows can start the
        // next page.
        loading = false;
        mMeetingsListAdapter.removeLoadingFooter();
        mSwipeRefreshLayout.setEnabled(true);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    
    private void getMeetingLink(int position){
        // the Zoom app has to be installed to open the meeting
        try {
            // getApplicationInfo throws when the package is not installed. The catch sends the
            // user to the install prompt instead.
            mContext.getPackageManager().getApplicationInfo("us.zoom.videomeetings", 0);
        } catch (Exception e) {
            showInstallZoomDialog();
            return;
        }

        // The popup stays up until openZoomApp or an error path hides it.
        showPopupLoading();

        // position indexes mMeetingsDataList, the list the adapter displays. A refresh may have
        // emptied it since the row was bound.
        MeetingsItem.Data meeting = position < mMeetingsDataList.size() ? mMeetingsDataList.get(position) : null;
        if (meeting == null) {
            hidePopupLoading();
            showErrorDialog();
            return;
        }
        // The id is captured on the main thread so the worker never reads the shared list.
        String meetingId = meeting.getId();

        // HttpURLConnection blocks, so both requests run on a new thread rather than the main
        // thread.
        new Thread(()->{
            try {
                String redirectedUrl = getRedirectedUrl(meetingId, mToken);
                String parsedUrl = getParsedUrl(redirectedUrl);

                // Starting the activity and changing the UI must happen on the main thread,
                // through mHandler.
                mHandler.post(()->{
                    openZoomApp(parsedUrl);
                });
            } catch (Exception e) {
                e.printStackTrace();

                mHandler.post(()->{
                    hidePopupLoading();
                    showErrorDialog();
                });
            }
        }).start();
    }

    private String getRedirectedUrl(String meetingId, String token) throws Exception {
        CurrentUserItem.CurrentUserAttributes currentUserAttributes = mCurrentUserItem.getData().getAttributes();

        String site = CampusConfig.getInstance(mContext).getSite();
        // Built from the configured site plus the tenant, user and meeting ids, for example site +
        // "agora/api/v1/tenants/T/users/U/meetings/M/launch".
        String urlString = site
                + "agora/api/v1/tenants/"
                + currentUserAttributes.getTenantUuid()
                + "/users/"
                + currentUserAttributes.getUuid()
                + "/meetings/"
                + meetingId
                + "/launch";

        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        // The meetings JWT is sent as a cookie on this request.
        conn.setRequestProperty("cookie","jwt_token="+token+"; ");
        // Redirects are not followed, so the Location header of the launch response can be read
        // directly.
        conn.setInstanceFollowRedirects(false);
        // getHeaderField sends the request. It returns null when the response has no Location
        // header, and getParsedUrl then fails inside the worker's catch.
        return conn.getHeaderField("location");
    }

    private String getParsedUrl(String redirectedUrl) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(redirectedUrl).openConnection();
        // This second request follows redirects to reach the final page that holds the app link.
        // It sends a fixed User-Agent header.
        conn.setInstanceFollowRedirects(true);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");


        BufferedReader in = null;
        String inputLine;
        StringBuilder html = new StringBuilder();
        try {
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            // Lines are joined with no separator, so the searched markers are matched across the
            // whole page body.
            while ((inputLine = in.readLine()) != null) {
                html.append(inputLine);
            }
        } finally {
            if (in != null) {
                // The reader is closed and the connection disconnected in finally, even when
                // reading throws.
                in.close();
            }
            conn.disconnect();
        }

        // A join link is preferred and a start link is the fallback. The result runs from the
        // marker up to, but not including, the next single quote, so "…join?x=1'…" yields the
        // marker followed by "?x=1". If neither marker is found, the negative index makes
        // subSequence throw.
        int index = html.indexOf("zoomus://zoom.us/join");
        if (index == -1) {
            index = html.indexOf("zoomus://zoom.us/start");
        }
        int ending = html.indexOf("'", index);
        return html.subSequence(index, ending).toString();
    }

    private void openZoomApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The popup is hidden only after the activity has been started.
        startActivity(intent);

        hidePopupLoading();
    }

    private void showInstallZoomDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .title(R.string.zoom_install_app_title)
                .content(R.string.zoom_install_app_msg)
                .positiveText(R.string.zoom_install_app_confirm)
                .negativeText(R.string.zoom_install_app_cancel)
                .onPositive((dialog, which)->{
                    dialog.dismiss();
                    try{
                        // The store app's URI is tried first. The web page opens when no app
                        // handles market links.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=us.zoom.videomeetings")));
                    }catch(ActivityNotFoundException e){
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings")));
                    }
                });

        builder.show();
    }

    private void getWatchToken(List<MeetingsItem.RelationshipData> recordingsList) {
        // A fresh recording token is requested on every Watch click. The popup is hidden on both
        // outcomes before anything else happens.
        showPopupLoading();

        CurrentUserItem.CurrentUserAttributes currentUserAttributes = mCurrentUserItem.getData().getAttributes();
        CampusConfig.getInstance(mContext).getMeetingsZpkToken(currentUserAttributes.getTenantUuid(),
                currentUserAttributes.getUuid(),
                mToken,
                new HandledDataRequestCallback<TokenItem>() {
                    @Override
                    public void onSuccess(TokenItem response) {
                        hidePopupLoading();

                        if (response == null || TextUtils.isEmpty(response.getToken())) {
                            showErrorDialog();
                            return;
                        }

                        letsWatch(recordingsList, response.getToken());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hidePopupLoading();
                        showErrorDialog();
                    }
                });
    }

    private void letsWatch(List<MeetingsItem.RelationshipData> recordingsList, String token) {
        // A single recording opens directly. Any other count, including zero, goes to the chooser.
        if (recordingsList.size() == 1) {
            MeetingsItem.RelationshipData relationshipData = recordingsList.get(0);
            MeetingsItem.Included included = mIncludedMap.get(relationshipData.getId() + relationshipData.getType());

            if (included == null || included.getAttributes() == null) {
                showErrorDialog();
                return;
            }

            openWatchUrl(included.getAttributes().getWatchUrl(), token);
        } else {
            String[] items = new String[recordingsList.size()];
            List<MeetingsItem.Included> items2 = new ArrayList<>();
            for (int i = 0; i < recordingsList.size(); i++) {
                MeetingsItem.RelationshipData relationshipData = recordingsList.get(i);
                MeetingsItem.Included included = mIncludedMap.get(relationshipData.getId() + relationshipData.getType());

                // One reference that cannot be resolved aborts the whole chooser.
                if (included == null || included.getAttributes() == null) {
                    showErrorDialog();
                    return;
                }

                // Labels are the formatted start times, kept in the same order as items2 so the
                // tapped index picks the matching recording.
                items[i] = DateUtils.getTimeForMeetings(DateUtils.getNativeBltDateTime(included.getAttributes().getStartTime()));
                items2.add(included);
            }

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.zoom_select_recording)
                    .setItems(items, (dialog, which) -> {
                        // which is the tapped row index, which lines up with items2 because both
                        // arrays were filled in one loop.
                        openWatchUrl(items2.get(which).getAttributes().getWatchUrl(), token);
                    });

            builder.show();
        }
    }

    private void openWatchUrl(String url, String token) {
        // The token is appended as the zpk query parameter, so ".../rec/1" becomes
        // ".../rec/1?zpk=" plus the token.
        String urlWatch = url + "?zpk=" + token;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlWatch)));
    }
}
