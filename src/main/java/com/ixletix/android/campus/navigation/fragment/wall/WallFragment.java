/*
 * Shows a wall feed in a RecyclerView with swipe-to-refresh, loading posts in pages of 20, either
 * for a whole wall or for a single post when a feed id argument is given. Every load goes through
 * showLoadingFooter, which uses mIsOnLoading to allow one request at a time, shows the adapter
 * footer and calls loadData. The loadData callback appends cached and network pages, advances
 * mOffset and calls removeLoadingFooter to clear the flag. Scrolling near the end, onRefresh and
 * onViewCreated all start loads this way. EventBus events, delivered only between onResume and
 * onPause, update posts, comments and likes in the shared list and adapter.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.app.Activity;
import android.content.Intent;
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

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallPostAdapter;
import com.ixletix.android.campus.domain.misc.OnLoadMoreListener;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.network.dto.wall.announcements.AnnouncementDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        WallPostAdapter.Callback, OnLoadMoreListener {

    public static final String ARG_WALL_FEED = "wall_feed";
    public static final String ARG_WALL_ID = "wall_tid";
    public static final String ARG_WALL_TYPE = "wall_type";
    public static final String ARG_WALL_CONTEXT_ID = "wall_context_id";
    public static final String ARG_WALL_REQUEST_TO_POST = "wall_request_to_post";
    public static final String ARG_WALL_POST_TEXT = "wall_post_text";
    public static final String ARG_WALL_POST_TIME = "wall_post_time";
    public static final String ARG_WALL_POST_ATTACHMENT_ENTRY_ID = "wall_post_attachment_entry_id";
    public static final String ARG_WALL_POST_ATTACHMENT_TITLE = "wall_post_attachment_title";
    public static final String ARG_WALL_POST_ATTACHMENT_TYPE = "wall_post_attachment_type";
    public static final String ARG_WALL_ORDER = "order_by";
    /**
     * Marks that no feed id argument was passed; any other feed id switches the fragment to
     * single-post mode in onCreate.
     */
    private static final int DEFAULT_FEED = -11;
    public static final String TAG = "WALL";

    protected int mWallContextId;
    protected int mWallFeedId;
    protected int mWallId;
    protected String mWallType;
    protected String mOrderBy;
    /**
     * True when a feed id was given; the request is then made with its first flag false and the
     * adapter is built in single-post mode.
     */
    protected boolean mSinglePost = false;
    /**
     * Cleared when a page comes back with fewer than mLimit posts; onRefresh and onViewCreated set
     * it again.
     */
    protected boolean mCanLoadMore = true;
    /**
     * Cleared when a request fails while offline, so scrolling stops loading until the device is
     * online again or the view is recreated.
     */
    protected boolean mCanLoadMoreInOffline = true;
    /**
     * Set by showLoadingFooter and cleared only by removeLoadingFooter, so overlapping scroll and
     * refresh triggers start just one request.
     */
    protected boolean mIsOnLoading = false;
    /**
     * Offset of the next page to request; it grows by mLimit only after a full page arrives from
     * the network.
     */
    protected int mOffset = 0;
    protected final int mLimit = 20;
    /**
     * Returned to the adapter through getHeaderVisibility; true when the last response allowed
     * writing.
     */
    protected boolean mHeaderVisibility = false;

    /**
     * The adapter receives this same list object, and the load callback fills it and passes the
     * whole list to the adapter.
     */
    protected List<WallPostDTO> mWallPostsSet;
    protected WallPostAdapter mAdapter;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Layout metrics recomputed on each downward scroll to decide whether to load the next page.
     */
    protected int mVisibleItemCount;
    protected int mTotalItemCount;
    protected int mFirstVisibleItem;

    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay 0, mWallType and mOrderBy stay null and the fragment is
        // not in single-post mode.
        if(getArguments() != null) {
            mWallFeedId = getArguments().getInt(ARG_WALL_FEED, DEFAULT_FEED);
            mWallType = getArguments().getString(ARG_WALL_TYPE, "course_group");
            mOrderBy = getArguments().getString(ARG_WALL_ORDER, "recent");
            // A real feed id reads the context id and leaves mWallId at 0; otherwise the wall id
            // is read and the context id stays 0.
            if(mWallFeedId != DEFAULT_FEED) {
                mWallContextId = getArguments().getInt(ARG_WALL_CONTEXT_ID);
                mSinglePost = true;
            } else {
                mWallId = getArguments().getInt(ARG_WALL_ID);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Kept in a field so the scroll listener can read child, item and first-visible counts
        // from it.
        mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mWallPostsSet = new ArrayList<>();
        mAdapter = new WallPostAdapter(mWallPostsSet, getActivity(), this, mWallType, mWallId, mSinglePost);
        mAdapter.setParentRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if(dy > 0) {
                    mVisibleItemCount = mLayoutManager.getChildCount();
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // Loads when few rows remain below the view. For example, with 20 items and 5
                    // visible, 20 - 5 - 1 = 14 <= first + 7 holds once the first visible position
                    // reaches 7. Paging must also still be open, and the device online or not yet
                    // marked as failed offline; repeated triggers are absorbed by mIsOnLoading.
                    if (!(mTotalItemCount - mVisibleItemCount - 1 <= mFirstVisibleItem + 7) || (!mCanLoadMore) || !(Utils.isOnline(recyclerView.getContext()) || mCanLoadMoreInOffline)) {
                        return;
                    }
                    onLoadMore();
                }
            }
        });
        mAdapter.setEmptyViewText(getString(R.string.no_data_wall));

        // Paging state is reset each time the view is created, and showLoadingFooter then requests
        // the first page.
        mCanLoadMore = true;
        mCanLoadMoreInOffline = true;
        mOffset = 0;
        showLoadingFooter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override protected String getTitle() {
        return getActivity().getResources().getString(R.string.menu_wall);
    }

    @Override
    public void onResume() {
        // registerSticky also hands over the latest sticky event of each subscribed type, such as
        // a pending PubnubEvent; unregistering in onPause limits delivery to while the fragment is
        // resumed.
        EventBus.getDefault().registerSticky(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Captured at request time so the result can tell whether onRefresh reset mOffset while
        // the request was running.
        final int requestOffset = mOffset;
        CampusConfig.getInstance(getActivity()).getWallRequest(!mSinglePost, mWallId, mWallType,
                mOrderBy, mWallContextId, mWallFeedId, mOffset, mLimit,
                new FragmentHandledDataRequestCallback<BaseResponse<WallDTO>>(this, this) {
                    // Set when this request showed a cached page, so the network result for the
                    // same offset does not append those posts a second time.
                    private boolean mCachedPageShown = false;

                    @Override public void onHandledResult(BaseResponse<WallDTO> response) {
                        setDataFromResponse(response, false);
                    }

                    @Override public void onCacheResponse(@NonNull BaseResponse<WallDTO> response) {
                        super.onCacheResponse(response);
                        // Cached data is ignored for the first page, so page 0 always comes from
                        // the network and clears the list.
                        if(response.body != null && mOffset != 0) {
                            mCachedPageShown = true;
                            setDataFromResponse(response, true);
                        }
                    }

                    @Override public void onHandledException(Exception e) {
                        // Only a failure while offline closes offline paging; an online failure
                        // just removes the footer.
                        if(!Utils.isOnline(getActivity())) {
                            mCanLoadMoreInOffline = false;
                        }
                        removeLoadingFooter();
                    }

                    private void setDataFromResponse(BaseResponse<WallDTO> response, boolean isCached) {
                        // For a network result the footer is removed before the view check so
                        // mIsOnLoading is always reset, even after the view is gone. A cached page
                        // keeps it until the network result arrives.
                        if(!isCached) {
                            removeLoadingFooter();
                        }

                        if(getView() == null)
                            return;

                        // A page requested before a refresh is dropped and the first page is loaded.
                        if(!isCached && requestOffset != mOffset) {
                            showLoadingFooter();
                            return;
                        }

                        // The first network page replaces everything; cached pages never clear,
                        // because they only arrive for offsets above 0.
                        if(mOffset == 0 && !isCached) {
                            mWallPostsSet.clear();
                            mAdapter.clearAll();
                        }

                        // On the first page a synthetic item with wall_feed_type "update" is put
                        // ahead of announcements and posts.
                        if(mOffset == 0 && CampusConfig.getInstance(getActivity()).isAppUpdateRequired()) {
                            WallPostDTO wallPost = new WallPostDTO();
                            wallPost.wall_feed_type = "update";
                            mWallPostsSet.add(wallPost);
                        }

                        // Ownership and write permission are taken from the first element of body.
                        if(response.body[0].isOwner == 1) {
                            mAdapter.setOwner();
                        }

                        // canWrite 0 disables posting in the adapter and hides the header; nothing
                        // in this callback re-enables posting.
                        if(response.body[0].canWrite == 0) {
                            mAdapter.disablePosting();
                            mHeaderVisibility = false;
                        } else {
                            mHeaderVisibility = true;
                        }

                        // Announcements are only added on the first page, where they land after
                        // any update item and before the posts.
                        if(response.body[0].canRead == 1 && response.body[0].announcements != null
                                && mOffset == 0 && response.body[0].announcements[0].count > 0) {
                            mWallPostsSet.addAll(convertAnnouncementsToWallPosts(response.body[0].announcements[0].list));
                            // The adapter is handed the whole shared list, not just the new items.
                            mAdapter.addAll(mWallPostsSet);
                        }

                        if(response.body[0].canRead == 1 && response.body[0].wall_posts != null){
                            // With offset 20, a cached page shows posts 20 to 39. The network
                            // result for that request skips the append, but it still advances
                            // mOffset to 40 or closes paging.
                            if(isCached || !mCachedPageShown) {
                                Collections.addAll(mWallPostsSet, response.body[0].wall_posts);
                                mAdapter.addAll(mWallPostsSet);
                                // addAll replaces the adapter's list, footer included, so a cached
                                // page puts the footer back for the network result to remove.
                                if(isCached) {
                                    mAdapter.showLoadingFooter();
                                }
                            }
                            // A page shorter than mLimit ends paging. For example, 13 posts sets
                            // mCanLoadMore to false and leaves mOffset as it was. A full cached
                            // page never moves the offset; only the network result does.
                            if(response.body[0].wall_posts.length != mLimit) {
                                mCanLoadMore = false;
                            } else if(!isCached) {
                                mOffset += mLimit;
                            }
                        } else if(response.body[0].error != null) {
                            CampusLogger.log(TAG, response.body[0].error);
                            if(response.body[0].canWrite == 0) {
                                setEmptyView(response.body[0].error);
                            } else {
                                mAdapter.setEmptyViewText(response.body[0].error);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Copies announcement fields onto new WallPostDTO objects in input order and flags each with
     * isAnnouncement so the adapter can tell them apart from posts.
     */
    private List<WallPostDTO> convertAnnouncementsToWallPosts(AnnouncementDTO[] announcements) {
        List<WallPostDTO> result = new ArrayList<WallPostDTO>();
        for(AnnouncementDTO announcementDTO : announcements) {
            WallPostDTO wallPost = new WallPostDTO();
            wallPost.posterData_fullname = announcementDTO.posterData;
            wallPost.date_updated_timestamp = announcementDTO.timemodified;
            wallPost.date_updated = announcementDTO.date_updated;
            wallPost.post_text = announcementDTO.post_text;
            wallPost.post_content_type = announcementDTO.post_content_type;
            wallPost.url = announcementDTO.url;
            wallPost.file_name =  announcementDTO.file_name;
            wallPost.file_data =  announcementDTO.file_data;
            wallPost.attachment_entry_id =  announcementDTO.attachment_entry_id;
            wallPost.attachment_title = announcementDTO.attachment_title;
            wallPost.isAnnouncement = true;
            result.add(wallPost);
        }
        return result;
    }

    @Override
    public void onNewPostClick() {
        // Offline clicks are ignored. The activity gets the wall id under "wall_id" and the type
        // "profile" whatever mWallType is, and its result returns in onActivityResult.
        if(!Utils.isOnline(getContext()))
            return;
        Intent intent = new Intent(getActivity(), NewWallPostActivity.class);
        intent.putExtra("wall_id", mWallId);
        intent.putExtra(ARG_WALL_TYPE, "profile");
        startActivityForResult(intent, CampusConstants.ResultCode.NEW_POST);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    @Override
    public void onRemovePostClick(WallPostDTO wallPost) {
        if(!Utils.isOnline(getContext()))
            return;
        // Locally created posts carry feed item id -1 until confirmed, so they cannot be deleted
        // here.
        if(wallPost.wall_feed_item_id <= 0)
            return;

        new MaterialDialogWrapper.Builder(getActivity())
                .withText(R.string.wall_post_dialog_delete_post_text)
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.delete)
                .withCallback(() -> {
                    // The post leaves the adapter before the delete request is sent; both callback
                    // methods are empty, so the request's outcome does not change the list.
                    mAdapter.removeItem(wallPost);
                    mRecyclerView.swapAdapter(mAdapter, false);
                    FragmentHandledDataRequestCallback<BaseResponse<Void>> removePostCallback
                            = new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                        @Override public void onHandledResult(BaseResponse<Void> response) { }
                        @Override public void onHandledException(Exception e) { }
                    };
                    CampusConfig.getInstance(getActivity())
                            .deleteWallPost(wallPost.wall_feed_item_id, wallPost.wall_post_id, mWallType, removePostCallback);
                })
                .withAutoDismiss(true)
                .build().show();
    }

    @Override
    public void updateCommentsLikesNumber(WallPostDTO prevPost,
                                          int numOfLikes,
                                          int numOfComments) {
        // The post is found by equals; if it is not in the list, nothing changes.
        if(mWallPostsSet.contains(prevPost)) {
            WallPostDTO post = mWallPostsSet.get(mWallPostsSet.indexOf(prevPost));
            post.num_of_comments = numOfComments;
            post.num_of_likes = numOfLikes;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean getHeaderVisibility() {
        return mHeaderVisibility;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CampusConstants.ResultCode.NEW_POST
                && resultCode == Activity.RESULT_OK) {

            // Only a true flag from the activity sends the post to the server; otherwise the item
            // is only shown locally.
            boolean isRealPost =
                    data.getBooleanExtra(ARG_WALL_REQUEST_TO_POST, false);
            String text =
                    data.getStringExtra(ARG_WALL_POST_TEXT);
            String timeStamp =
                    data.getStringExtra(ARG_WALL_POST_TIME);
            String attachEntryId =
                    data.getStringExtra(ARG_WALL_POST_ATTACHMENT_ENTRY_ID);
            String attachTitle =
                    data.getStringExtra(ARG_WALL_POST_ATTACHMENT_TITLE);
            String attachType =
                    data.getStringExtra(ARG_WALL_POST_ATTACHMENT_TYPE);
            String wallType =
                    data.getStringExtra(ARG_WALL_TYPE);

            // A local post with feed item id -1 is put at the top at once, before any network
            // request.
            final WallPostDTO wallPost = createWallPost(text, timeStamp,
                    attachEntryId, attachTitle, attachType);
            mAdapter.addFirst(wallPost);
            mRecyclerView.swapAdapter(mAdapter, false);

            if(isRealPost) {
                // The request uses the wall type returned by the activity, not mWallType. On
                // success a WallPostCreatedEvent pairing the local post with the server result is
                // posted to the bus; on failure the local item is removed again.
                CampusConfig.getInstance(getContext()).createWallPost(text, wallType, mWallId,
                        attachEntryId, attachType, new FragmentHandledDataRequestCallback<BaseResponse<NewPostResultDTO>>(this, this) {
                            @Override public void onHandledResult(BaseResponse<NewPostResultDTO> response) {
                                EventBus.getDefault().post(new WallPostCreatedEvent(wallPost, response.body[0]));
                            }
                            @Override public void onHandledException(Exception e) {
                                mAdapter.removeItem(wallPost);
                                mRecyclerView.swapAdapter(mAdapter, false);
                            }
                        });
            }
        }
    }

    public void onEvent(PubnubEvent event) {
        if (!isAdded() || event == null || event.pubnubMessage == null)
            return;

        // Once the adapter exists, encoded messages are dropped from the sticky store so the next
        // registerSticky does not deliver them again.
        if(event.pubnubMessage.isEncoded() && mAdapter != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void onEvent(ConnectionStateChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        // Rebinds all rows so they can reflect the new connection state.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onEvent(WallPostCreatedEvent event) {
        // The update is posted to the RecyclerView's queue so it runs on the UI thread after the
        // current layout pass, whatever thread posted the event.
        mRecyclerView.post(() -> {
            if(mRecyclerView.getAdapter() == null || mWallPostsSet == null) {
                return;
            }
            // Falls back to the adapter attached to the RecyclerView when the field is not yet
            // set.
            if(mAdapter == null){
                mAdapter = (WallPostAdapter) mRecyclerView.getAdapter();
            }
            mAdapter.updateWallPostEvent(event);
            mAdapter.notifyDataSetChanged();
        });
    }

    public void onEvent(@NonNull WallCommentRemoveEvent event) {
        if(!isAdded() || !Utils.isOnline(getActivity()))
            return;
        // Events for another wall type, compared without case, are ignored.
        if(!event.wallType.equalsIgnoreCase(mWallType))
            return;
        // The comment is removed from the adapter's cache before the delete request; the callback
        // ignores both outcomes.
        mAdapter.deleteCachedComment(event.wallFeedItemId, event.wallComment);
        CampusConfig.getInstance(getContext()).deleteWallComment(mWallContextId, event.wallComment.commentId,
                event.wallFeedItemId, event.wallType,
                new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                    @Override public void onHandledResult(BaseResponse<Void> response) { }
                    @Override public void onHandledException(Exception e) { }
                });
    }

    public void onEvent(@NonNull WallCommentRecommendUnrecommendEvent event) {
        if(!isAdded() || !Utils.isOnline(getActivity()))
            return;
        if(!event.wallType.equalsIgnoreCase(mWallType))
            return;

        FragmentHandledDataRequestCallback<BaseResponse<Void>> likeCommentCallback =
                new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                    @Override public void onHandledResult(BaseResponse<Void> response) { }
                    @Override public void onHandledException(Exception e) {
                        // Failure reverses the change: for a like (recommend true) iLike becomes 0
                        // and numOfLikes drops by 1; for an unlike iLike becomes 1 and the count
                        // rises by 1.
                        event.wallComment.iLike = event.recommend ? 0 : 1;
                        event.wallComment.numOfLikes += event.recommend ? -1 : 1;
                        mAdapter.notifyDataSetChanged();
                    }
                };
        // A like needs the post, feed item and context ids, while removing a like only needs the
        // feed item and comment ids.
        if(event.recommend) {
            CampusConfig.getInstance(getActivity()).likeWallComment(event.wallPostId,
                    event.wallFeedItemId,
                    event.wallContextId,
                    event.wallComment.commentId,
                    event.wallType, likeCommentCallback);
        } else {
            CampusConfig.getInstance(getActivity()).deleteWallCommentLike(event.wallFeedItemId,
                    event.wallComment.commentId, likeCommentCallback);

        }
    }

    protected WallPostDTO createWallPost(String text, String timeStamp,
                                         String attachEntryId, String attachTitle,
                                         String attachType) {
        WallPostDTO wallPost = new WallPostDTO();
        wallPost.iLike = 0;
        // -1 marks the post as not yet confirmed by the server; onRemovePostClick refuses ids at
        // or below 0.
        wallPost.wall_feed_item_id = -1;
        wallPost.num_of_comments = 0;
        wallPost.num_of_likes = 0;
        wallPost.create_user_id = CampusConfig.getInstance(getActivity()).getUserId();
        wallPost.post_text = text;
        wallPost.post_content_type = "";
        wallPost.date_created_formatted = timeStamp;
        wallPost.date_updated_formatted = timeStamp;
        wallPost.posterData_id = CampusConfig.getInstance(getActivity()).getUserId();
        wallPost.posterData_picture = CampusConfig.getInstance(getActivity()).getUserPicture();
        wallPost.posterData_fullname = CampusConfig.getInstance(getActivity()).getUserName();
        wallPost.attachment_entry_id = attachEntryId;
        wallPost.attachment_title = attachTitle;
        // Overwrites the empty content type set above with whatever attachment type the activity
        // returned, which may be null.
        wallPost.post_content_type = attachType;
        wallPost.wall_feed_type = "post";
        return wallPost;
    }

    @Override
    public void onRefresh() {
        // If a request is still running, the showLoadingFooter call below does nothing; when that
        // old result returns, requestOffset differs from 0, so it clears the flag and starts the
        // first-page load.
        mOffset = 0;
        mCanLoadMore = true;
        setEmptyView(null);
        mHeaderVisibility = false;
        if(mAdapter != null) {
            mAdapter.clearAll();
        }
        showLoadingFooter();
    }

    protected void showLoadingFooter() {
        // The swipe spinner is turned off because the adapter footer shows progress while the
        // request runs.
        if(!mIsOnLoading) {
            mAdapter.showLoadingFooter();
            mIsOnLoading = true;
            mSwipeRefreshLayout.setRefreshing(false);
            loadData(null);
        }
    }

    protected void removeLoadingFooter() {
        // Clearing the flag lets the next showLoadingFooter start a request; it runs on network
        // results and on failures.
        mIsOnLoading = false;
        mAdapter.removeLoadingFooter();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        showLoadingFooter();
    }
}
