/*
 * Lists the current user's uploaded media in a paged, pull-to-refresh RecyclerView and lets the
 * user start a photo or video upload through the hosting ProfileActivity. Pages of 20 come from
 * CampusConfig.getMedia. loadData(true) restarts at offset 0 with no adapter, and scrolling near
 * the end calls loadMore, which advances mOffset and appends the next page. Uploads in progress
 * appear as placeholder items, built from the PubnubControllerV2 task list and from PubnubEventV2
 * events received while registered between onResume and onPause. A completed upload replaces its
 * placeholder, and an offline overlay over the upload button follows connection changes.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.ProfileMediaAdapter;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileMediaFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ProfileMediaFragment";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.upload_media)
    protected View mUploadMediaButton;

    @BindView(R.id.disabled_popover)
    protected View mUploadDisabledPopoverView;

    /**
     * True while a request is in flight. loadMore checks it so scrolling cannot start overlapping
     * page requests.
     */
    private boolean mIsLoading;
    /**
     * True only when the last page came back with exactly 20 items, meaning more may exist.
     */
    private boolean mCanLoadMore;
    /**
     * Offset of the most recently requested page. It moves in steps of 20 and steps back when a
     * load-more request fails.
     */
    private int mOffset;

    @OnClick(R.id.upload_media)
    protected void onUploadMediaClick() {
        // While offline, a tap does nothing and shows no message.
        if (!Utils.isOnline(getActivity())) return;

        new MaterialDialog.Builder(getActivity())
                .title(R.string.profile_media_select_option)
                .items(R.array.profile_new_media_options)
                .itemsCallback((dialog, itemView, which, text) -> {
                    // Connectivity is checked again on selection because it can drop while the
                    // dialog is open.
                    if (dialog != null && !Utils.isOnline(dialog.getContext())) {
                        return;
                    }

                    ProfileActivity profileActivity = (ProfileActivity) getActivity();
                    // The flag is set before any picker starts. Indexes 0 to 3 are positions in
                    // profile_new_media_options; any other index only sets the flag.
                    profileActivity.setMediaUploadRequest(true);

                    switch (which) {
                        case 0:
                            profileActivity.takeNewPhoto();
                            break;
                        case 1:
                            profileActivity.takeNewVideo();
                            break;
                        case 2:
                            profileActivity.chooseFromGallery();
                            break;
                        case 3:
                            profileActivity.chooseVideoFromGallery();
                            break;
                    }
                })
                .build().show();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_media, container, false);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time because the upload dialog casts getActivity() to ProfileActivity.
        if (!(getActivity() instanceof ProfileActivity)) {
            throw new IllegalStateException("ProfileMediaFragment should belong to ProfileActivity only");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The endless-scroll listener below casts this manager to LinearLayoutManager, so it has
        // to remain a LinearLayoutManager subclass.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), TAG));
        EndlessRecyclerOnScrollListener endlessOnScrollListener = new EndlessRecyclerOnScrollListener(
                (LinearLayoutManager) mRecyclerView.getLayoutManager()) {

            @Override
            public void onLoadMore(int current_page) {
                loadMore();
            }
        };

        mRecyclerView.addOnScrollListener(endlessOnScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Waits for a layout pass that gives the button a nonzero height, then removes itself and
        // gives the offline overlay that same height.
        mUploadMediaButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int height = mUploadMediaButton.getHeight();
                if (height == 0) {
                    return;
                }

                // removeOnGlobalLayoutListener exists only from API 16; older versions need the
                // older removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mUploadMediaButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mUploadMediaButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                ViewGroup.LayoutParams layoutParams = mUploadDisabledPopoverView.getLayoutParams();
                layoutParams.height = height;
                mUploadDisabledPopoverView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // registerSticky also delivers the latest sticky event of each type at once, so an upload
        // event posted while paused still reaches onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        // With no adapter yet a full reload runs; otherwise placeholders for the current upload
        // tasks are prepended to the existing list.
        if (mRecyclerView.getAdapter() == null) {
            loadData(true);
        } else {
            appendMockMedia();
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        loadData(true);
    }

    /**
     * A refresh resets the offset and drops the adapter, so setData builds a new adapter from the
     * first page.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            mOffset = 0;
            mRecyclerView.setAdapter(null);
            setLoading(true);
        }

        mIsLoading = true;
        CampusConfig.getInstance(getContext())
                .getMedia(mOffset, 20, "/all_media", new FragmentHandledDataRequestCallback<List<ProfileMedia>>(this, this) {

                    @Override
                    public void onHandledResult(List<ProfileMedia> result) {
                        setLoading(false);
                        setData(result);
                        mIsLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onHandledException(Exception spiceException) {
                        // Undoes loadMore's step so the next scroll asks for the same page again.
                        // For example, a failed request at offset 40 sets mOffset back to 20. A
                        // refresh already started at 0 and is left alone.
                        if (!refresh) mOffset -= 20;
                        setLoading(false);
                        updateButtonsVisibility();
                        mIsLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        // For example, after a full first page mOffset goes from 0 to 20 and the request asks for
        // 20 items from offset 20.
        if (!mCanLoadMore || mIsLoading) return;

        mOffset += 20;
        loadData(false);
    }

    private void setData(List<ProfileMedia> result) {
        int length = result == null ? 0 : result.size();
        // The empty message appears only when nothing is listed yet; an empty later page leaves
        // the list unchanged.
        if (length == 0 && mRecyclerView.getAdapter() == null) {
            setEmptyResult(getString(R.string.profile_media_empty_error));
        }
        if (length > 0) {
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(new ProfileMediaAdapter(this, result, getContext()));
            } else {
                ((ProfileMediaAdapter) mRecyclerView.getAdapter()).appendAll(result);
            }
            setEmptyResult(null);
        }
        // A short page, for example 7 items, stops further loadMore calls until the next refresh.
        mCanLoadMore = length == 20;

        // Placeholders for current tasks are prepended after every page, appended pages included.
        appendMockMedia();
        updateButtonsVisibility();
    }

    /**
     * Builds an uploading placeholder whose entry id is the file's local URI and whose submitted
     * time is now, with a numeric zone offset.
     */
    private ProfileMedia createMockFrom(MediaFile mediaFile) {
        ProfileMedia mock = new ProfileMedia();
        mock.setUploading(true);
        mock.setMockMedia(true);
        mock.setEntryId(mediaFile.getUri());
        mock.setMediaType(mediaFile.isImage() ? "image" : "video");
        mock.setTitle(mediaFile.getTitle());
        mock.setSubmittedTime(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(new Date())
        );
        return mock;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only views tagged with a ProfileMedia open details. Items still uploading and items with
        // no media type are ignored.
        if (!(v.getTag() instanceof ProfileMedia)) return;
        ProfileMedia mediaItem = (ProfileMedia) v.getTag();

        if (mediaItem.isUploading()) return;
        if (!mediaItem.hasMediaType()) return;

        Intent intent = new Intent(getContext(), WallPostAttachmentDetailsActivity.class);
        intent.putExtra("entry_id", mediaItem.getEntryId());
        // is_video is true only for the media type "video"; any other type opens as non-video.
        intent.putExtra("is_video", mediaItem.getMediaType().equals("video"));
        startActivity(intent);
    }

    private void appendMockMedia() {
        List<PubnubTask> tasks = PubnubControllerV2.getInstance(getContext()).getTasks();
        for (PubnubTask task : tasks) {
            appendMockMediaFile(task.getMediaFile());
        }
    }

    private void appendMockMediaFile(MediaFile mediaFile) {
        ProfileMedia mock = createMockFrom(mediaFile);
        if (mRecyclerView.getAdapter() == null) {
            // The placeholder goes into an ArrayList rather than the fixed-size singleton list
            // itself.
            mRecyclerView.setAdapter(new ProfileMediaAdapter(this,
                    new ArrayList<>(Collections.singletonList(mock)),
                    getContext()));
        } else {
            ((ProfileMediaAdapter) mRecyclerView.getAdapter()).prepend(mock);
        }
    }

    private void updateMockMediaFile(ProfileMedia before, ProfileMedia after) {
        // With no adapter there is nothing to replace, and the completion is dropped.
        if (mRecyclerView.getAdapter() == null) return;
        ((ProfileMediaAdapter) mRecyclerView.getAdapter()).update(before, after);
    }

    private void updateButtonsVisibility() {
        // Skips the update once the fragment is no longer added, when getActivity() may be null.
        if (!isAdded()) return;

        mUploadDisabledPopoverView.setVisibility(
                Utils.isOnline(getActivity()) ? View.GONE : View.VISIBLE
        );
    }

    public void onEvent(@NonNull PubnubEventV2 event) {
        // 1: upload started, 5: upload finished
        if (event.state == PubnubEventV2.State.CREATED) {
            appendMockMediaFile(event.mediaFile);
        } else if (event.state == PubnubEventV2.State.COMPLETED) {
            // before rebuilds the placeholder from the same file so the adapter can match it.
            // after carries the server entry id and, when one is present, the context id.
            ProfileMedia before = createMockFrom(event.mediaFile);

            ProfileMedia after = createMockFrom(event.mediaFile);
            after.setUploading(false);
            after.setMockMedia(false);
            after.setEntryId(event.mediaFile.getEntryId());
            String contextId = event.mediaFile.getContextId();
            if (contextId != null) {
                after.setContextId(contextId);
            }

            updateMockMediaFile(before, after);

            // Removing the sticky event keeps a later registerSticky from replaying this
            // completion.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Shows or hides the offline overlay on each connectivity change.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        updateButtonsVisibility();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from the first page.
        loadData(true);
    }

}
