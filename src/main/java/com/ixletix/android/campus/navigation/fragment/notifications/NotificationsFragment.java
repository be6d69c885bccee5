/*
 * Shows a paged list of notifications. Server notifications are mixed with entries built locally
 * for offline modules that await synchronization, and with a one-shot placement entry. Each resume
 * or pull-to-refresh resets paging, clears the adapter and goes through showLoadingFooter, which
 * starts loadData only when no request is in flight. Scrolling near the end starts the next page
 * the same way. The request callbacks clear the pending flag through removeLoadingFooter, put the
 * local entries in the adapter on page 1, append server pages, advance mPage, or pick an empty or
 * error message. A connection-change event restarts loading when the list is still empty.
 */
package com.ixletix.android.campus.navigation.fragment.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NotificationsAdapter;
import com.ixletix.android.campus.domain.misc.OnLoadMoreListener;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.notifications.NotificationDataDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment";

    /**
     * Static, so every instance shares it and other code writes it. getPlacementNotification adds
     * a placement entry only while this is non-zero and then sets it back to zero, so each
     * non-zero value yields one entry.
     */
    public static int placementNotificationCount = 0;
    /**
     * Text for that placement entry, read at the moment the entry is built.
     */
    public static String placementNotificationText = "";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private Unbinder mUnbinder;

    /**
     * Next page to request, starting at 1. It advances only when a response carries at least one
     * notification, so a failed or empty page is requested again on the next load.
     */
    private int mPage = 1;
    /**
     * Total reported by the server, zero until the first response. The scroll listener compares it
     * with the adapter's item count to decide whether more pages exist.
     */
    private int mTotal = 0;
    /**
     * True from the moment showLoadingFooter starts a request until a callback calls
     * removeLoadingFooter. Scrolling, refresh and resume all check it, so only one request runs at
     * a time.
     */
    private boolean mIsOnLoading = false;

    private LinearLayoutManager mLayoutManager;
    private NotificationsAdapter mAdapter;
    private int visibleItemCount;
    private int totalItemCount;
    private int mFirstVisibleItem;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
        // Reloads from page 1 on every resume, unless a request is still in flight.
        onRefresh();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NotificationsAdapter(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // Loads more when the first visible position is within ten items of the last
                    // screenful and fewer items are listed than the server total. For example, 30
                    // items with 8 visible and the first at 12 gives 22 <= 22, so a load starts.
                    // Repeated triggers are absorbed by the pending check in showLoadingFooter.
                    if ((totalItemCount - visibleItemCount) <= (mFirstVisibleItem + 10)
                            && mAdapter.getItemCount() < mTotal) {
                        onLoadMore();
                    }
                }
            }
        });

        // Logs one analytics event each time the view is created.
        Answers.getInstance().logCustom(new CustomEvent("ui.notifications-controller"));
    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_item_notifications);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        CampusConfig.getInstance(getActivity()).getNotifications(mPage, new
                FragmentHandledDataRequestCallback<NotificationsWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(NotificationsWrapperDTO notificationsWrapperDTO) {
                        // Runs first so that every branch below leaves the list ready for another
                        // request.
                        removeLoadingFooter();
                        mTotal = notificationsWrapperDTO.total;
                        // Offline entries are rebuilt on every response, the placement entry only
                        // for page 1, and both are only placed in the adapter for page 1. Later
                        // pages append server results only.
                        List<NotificationsDTO> data = getNotificationsForOfflineBlt();
                        // Only page 1 asks for the placement entry, because asking consumes the
                        // shared count.
                        NotificationsDTO placementDto = mPage == 1 ? getPlacementNotification() : null;
                        if (placementDto != null) {
                            data.add(placementDto);
                        }

                        // set offline content for synchronization
                        if (mPage == 1) {
                            mAdapter.setData(data);
                        }


                        // The empty message wins when the server reports no notifications and
                        // there are no local entries; this is checked before the page array is
                        // looked at.
                        if (mTotal == 0 && data.isEmpty()) {
                            setEmptyView(getString(R.string.no_data_notifications));
                        } else if (notificationsWrapperDTO.notifications != null &&
                                notificationsWrapperDTO.notifications.length > 0) {
                            // mPage advances before the page is appended, so the next scroll
                            // requests the following page.
                            mPage++;
                            setData(notificationsWrapperDTO.notifications);
                        } else if (data.isEmpty() && mPage == 1) {
                            setEmptyView(getString(R.string.no_data_notifications));
                        }
                    }

                    @Override
                    public void onHandledException(Exception error) {
                        removeLoadingFooter();
                        // An error on a later page keeps what is already listed. mPage is
                        // unchanged, so the same page is retried.
                        if (mPage > 1) {
                            return;
                        }
                        // A page 1 failure still fills the adapter with local offline and
                        // placement entries, consuming the placement count as the success path
                        // does.
                        List<NotificationsDTO> data = getNotificationsForOfflineBlt();
                        NotificationsDTO placementDto = getPlacementNotification();
                        if (placementDto != null) {
                            data.add(placementDto);
                        }
                        mAdapter.setData(data);

                        // The offline message is shown only for an empty result while offline with
                        // nothing listed. Any other failure gets the generic API error, including
                        // one after local entries were just added.
                        if (error instanceof EmptyResultException &&
                                !Utils.isOnline(getContext())&&
                                (mAdapter == null || mAdapter.getItemCount() == 0)) {
                            setEmptyView(getString(R.string.no_data_offline));
                        } else {
                            setEmptyView(getString(R.string.error_api));
                        }
                    }
                });
        // Asks the server to reset the unread count on every loadData call, later pages included.
        // Both outcomes only log.
        CampusConfig.getInstance(getActivity()).resetNotificationsCount(new
                FragmentHandledDataRequestCallback<NotificationsWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(NotificationsWrapperDTO notificationsWrapperDTO) {
                        CampusLogger.log(TAG, "reset notifications count");
                    }

                    @Override
                    public void onHandledException(Exception error) {
                        CampusLogger.log(TAG, "reset notifications count");
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The registration check stops a repeated onStart from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * When connectivity returns while the fragment is attached and its list is empty, this clears
     * the empty view. It then forces the pending flag off so showLoadingFooter starts a fresh load
     * of the current mPage.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (isAdded() && (mAdapter == null || mAdapter.getItemCount() <= 0)) {
            if (Utils.isOnline(getContext())) {
                setEmptyView(null);
                mIsOnLoading = false;
                showLoadingFooter();
            }
        }
    }

    /**
     * Adds the footer and starts loadData only when nothing is pending, then marks a request
     * pending. The swipe spinner is turned off either way, so only the footer shows progress.
     */
    private void showLoadingFooter() {
        if (!mIsOnLoading) {
            mAdapter.showLoadingFooter();
            loadData(null);
            mIsOnLoading = true;
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Both callbacks of the notifications request call this first. Clearing the pending flag lets
     * the next scroll, refresh or event load again.
     */
    private void removeLoadingFooter() {
        mIsOnLoading = false;
        mAdapter.removeLoadingFooter();

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_notifications);
    }

    /**
     * Appends a server page after any entries set for page 1, then redraws the whole list.
     */
    private void setData(@NonNull NotificationsDTO[] notifications) {
        List<NotificationsDTO> listNotifications = new ArrayList<>();
        Collections.addAll(listNotifications, notifications);
        mAdapter.addAll(listNotifications);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one entry of type "offline-blt-for-sync" for each module due for synchronization,
     * each holding a single data item copied from its module. Returns an empty list when there are
     * none.
     */
    private List<NotificationsDTO> getNotificationsForOfflineBlt() {
        List<NotificationsDTO> result = new ArrayList<>();
        List<OfflineModule> offlineModules = NativeContentHelper.getInstance().
                getOfflineModulesForSynchronization();

        for (OfflineModule offlineModule : offlineModules) {
            NotificationsDTO notificationsDTO = new NotificationsDTO();
            notificationsDTO.type = "offline-blt-for-sync";
            NotificationDataDTO dataDTO = new NotificationDataDTO();
            dataDTO.message_name = offlineModule.getModuleTitle();
            dataDTO.message_type = offlineModule.getNativeContentItem().getData();
            dataDTO.cmid = offlineModule.getModuleId();
            dataDTO.course_id = offlineModule.getCourseId();
            dataDTO.courseid = offlineModule.getCourseGroupId();
            dataDTO.sectionnum = offlineModule.getUnitId();
            // Content item count minus one: a module with three items gives 2, and one with none
            // gives -1.
            dataDTO.assignment_cmid = offlineModule.getNativeContentDataItems(false).size() - 1;
            notificationsDTO.data = new NotificationDataDTO[1];
            notificationsDTO.data[0] = dataDTO;
            result.add(notificationsDTO);
        }

        return result;
    }

    /**
     * Returns null while the shared count is zero. Otherwise it resets the count to zero and
     * returns one "placement-portal" entry named with the shared text, so later calls return null
     * until the count is set again.
     */
    private NotificationsDTO getPlacementNotification() {
        NotificationsDTO result;
        if (NotificationsFragment.placementNotificationCount == 0) {
            return null;
        }
        NotificationsFragment.placementNotificationCount = 0;
        result = new NotificationsDTO();
        result.type = "placement-portal";
        NotificationDataDTO notificationDataDTO = new NotificationDataDTO();
        notificationDataDTO.message_name = NotificationsFragment.placementNotificationText;
        result.data = new NotificationDataDTO[1];
        result.data[0] = notificationDataDTO;
        return result;
    }

    @Override
    public void onLoadMore() {
        showLoadingFooter();
    }

    /**
     * Ignored while a request is pending. Otherwise it restarts at page 1, zeroes the total,
     * removes all listed items, then loads.
     */
    @Override
    public void onRefresh() {
        if (!mIsOnLoading) {
            mPage = 1;
            mTotal = 0;
            mAdapter.clearAll();

            showLoadingFooter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onViewCreated; the bound view fields are null afterwards.
        mUnbinder.unbind();
    }
}
