/*
 * Feeds a RecyclerView with wall posts, optionally led by a header row for writing a new post and
 * trailed by a loading row that is represented by a null entry in the post list. getItemViewType
 * picks header, post, update or loading rows, and onBindViewHolder fills each from the matching
 * WallPostDTO, shifting list indexes down by one whenever the header is present (mSinglePost
 * false). Post holders handle taps for recommending, removing, commenting, opening profiles, links
 * and attachments, and for expanding comments inline. Fetched comments and likes are cached per
 * feed item in mWallPostDataMap, and expanded posts are remembered in mExpandedWallPostIds; all
 * holders share both. The host screen learns of user actions through Callback.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.model.login.AnnouncementText;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.wall.WallUtils;
import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallPostAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Hooks supplied by the host screen. mCallback may be null: post row taps are then ignored
     * entirely, and the header's enabled state depends on connectivity alone.
     */
    public interface Callback {

        void onRemovePostClick(WallPostDTO item);

        void onNewPostClick();

        /**
         * Combined with connectivity during header binding; the header is clickable only when both
         * are true, and otherwise the disabled overlay covers it.
         */
        boolean getHeaderVisibility();

        /**
         * Called after comments and likes for a post are fetched from the network (not when served
         * from cache), with counts taken from the fetched list sizes and zero when a list is
         * absent.
         */
        void updateCommentsLikesNumber(WallPostDTO item, int likesNum, int commentsNum);
    }

    /**
     * Values compared case-insensitively against post_content_type to decide what a tap on a
     * post's attachment image does.
     */
    public static final class Attachment {
        public static final String URL = "wall-attachment-url";
        public static final String FILE = "wall-attachment-file";
        public static final String VIDEO = "wall-attachment-video";
        public static final String PHOTO = "wall-attachment-photo";
    }

    /**
     * One post row. Its clickable views all use this holder as listener, and the post they act on
     * travels in each view's tag, set during binding, so a recycled holder always acts on the post
     * it currently shows. The holder also serves as the loading indicator and link handler passed
     * to the network callbacks it creates.
     */
    public class WallPostViewHolder extends RecyclerView.ViewHolder implements OnClickListener, TextWatcher
            , LinkRoutingCallback, LoadingInterface {
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopoverView;
        @BindView(R.id.poster_fullname)
        protected CustomTextView fullname;
        @BindView(R.id.poster_message)
        protected CustomTextView posterMessage;
        @BindView(R.id.date)
        protected View date;
        @BindView(R.id.post_data)
        protected CustomTextView post;
        @BindView(R.id.poster_image)
        protected View posterImage;
        @BindView(R.id.support_image)
        protected View supportImage;
        @BindView(R.id.comment_poster_image)
        protected View commentPosterImage;
        @BindView(R.id.container_image)
        protected View containerImage;
        @BindView(R.id.post_data_image)
        protected View postDataImage;
        @BindView(R.id.video_play_button)
        protected View postDataPlayButton;
        @BindView(R.id.wall_post_recomendations)
        protected View recommendedText;
        @BindView(R.id.container_recomendations)
        protected View recommendationsContainer;
        @BindView(R.id.comments_loading_indicator)
        protected View commentsLoadingIndicator;
        @BindView(R.id.attachment_uploading_container)
        protected View attachmentEncodingContainer;

        //Buttons
        @BindView(R.id.wall_post_recomend_disabled_popover)
        protected View mRecommendButtonDisabledPopOver;

        @BindView(R.id.wall_post_comment_disabled_popover)
        protected View mCommentButtonDisabledPopOver;

        @BindView(R.id.wall_post_recomend)
        protected Button recommendButton;
        @BindView(R.id.wall_post_comment)
        protected Button commentButton;

        @BindView(R.id.title_of_poster)
        protected CustomTextView posterTitle;

        @BindView(R.id.comment_poster_fullname)
        protected View commentPosterName;

        @BindView(R.id.wall_post_remove_button_container)
        protected View removePostContainer;

        @BindView(R.id.wall_post_remove_button)
        protected View removePostButton;

        @BindView(R.id.comments_list)
        protected RecyclerView mRecyclerView;
        @BindView(R.id.comments_wrapper)
        protected View commentsWrapper;
        @BindView(R.id.new_comment_wrapper)
        protected View newCommentWrapper;
        @BindView(R.id.interaction_history)
        protected View interactionHistory;
        @BindView(R.id.add_comment_post_data)
        protected EditText addCommentView;
        @BindView(R.id.post_data_attachment_title)
        protected View attachmentTitle;
        /**
         * Replaced with a fresh list each time comments are shown, and handed to a new comments
         * adapter.
         */
        private List<WallCommentDTO> mWallCommentsList;
        /**
         * Created on first use and then refilled in place, so the list given to the users-list
         * screen is always this holder's single instance.
         */
        private List<WallLikeDTO> mWallLikesList;
        private WallCommentsAdapter mAdapter;


        /**
         * Created once per holder and shared by the message, post body and attachment title views,
         * so link taps in any of them route back to this holder.
         */
        private CustomLinkMovementMethod mCustomLinkMovementMethod;

        /**
         * Binding must come first; until ButterKnife.bind runs, every annotated field is null and
         * the listener calls below would fail.
         */
        WallPostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.recommendedText.setOnClickListener(this);

            this.recommendButton.setOnClickListener(this);
            this.removePostButton.setOnClickListener(this);
            this.commentButton.setOnClickListener(this);
            this.interactionHistory.setOnClickListener(this);
            this.containerImage.setOnClickListener(this);
            this.posterImage.setOnClickListener(this);
            this.fullname.setOnClickListener(this);
            // The upload spinner inside the encoding container is tinted white through its
            // indeterminate drawable.
            ProgressBar pr = (ProgressBar) this.attachmentEncodingContainer.findViewById(R.id.post_uploading_indicator);
            pr.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            // Only the layout manager is set here; the comments adapter is attached later in
            // appendComments once data exists.
            mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false, TAG));
        }

        private List<WallLikeDTO> getWallLikesList() {
            if (mWallLikesList == null) {
                mWallLikesList = new ArrayList<>();
            }
            return mWallLikesList;
        }

        /**
         * Clears and refills the shared list instead of replacing it, so any screen already
         * holding the list sees the new likes.
         */
        private void setWallLikesList(List<WallLikeDTO> list) {
            getWallLikesList().clear();
            getWallLikesList().addAll(list);
        }

        CustomLinkMovementMethod getCustomLinkMovementMethod() {
            if (mCustomLinkMovementMethod == null) {
                mCustomLinkMovementMethod = new CustomLinkMovementMethod(mContext, this);
            }
            return mCustomLinkMovementMethod;
        }

        /**
         * Dispatches by the clicked view's id. Views without a tag are ignored, which is how an
         * announcement's author name is made inert, because binding sets its tag to null.
         */
        @Override
        public void onClick(View v) {
            if (mCallback == null || v.getTag() == null) {
                return;
            }


            // The attachment, recommend, remove and comment actions require connectivity. Offline
            // taps on those ids match no branch and do nothing, while expanding comments, opening
            // profiles and the like history still work offline.
            boolean isOnline = Utils.isOnline(mContext);
            final WallPostDTO item = (WallPostDTO) v.getTag();
            if (v.getId() == R.id.container_image && isOnline) {
                // A post whose attachment entry is still pending upload is not opened.
                if (PubnubController.getInstance(mContext).hasPendingPost(item.attachment_entry_id)) {
                    return;
                }
                // URL attachments are shown in place, so tapping their image does nothing.
                if (item.post_content_type.equalsIgnoreCase(Attachment.URL)) {
                    return;
                }

                if (item.post_content_type.equalsIgnoreCase(Attachment.FILE)) {

                    // A file_found of "0" shows a not-found alert naming the file instead of
                    // downloading; null or any other value goes on to the download.
                    if (item.file_found != null && item.file_found.equals("0")) {
                        String message = String.format(mContext.getResources().getString(R.string.wall_post_attachment_file_not_found), item.file_name);
                        AlertUtil.alert(mContext, message, mContext.getResources().getString(R.string.sorry));
                        return;
                    }
                    FileDownloadHandler downloadHandler = new FileDownloadHandler(null, mContext, item.file_data, item.file_name);
                    // If the handler cannot resolve the file URL, the tap ends silently without
                    // any message.
                    if (downloadHandler.canResolveFileUrl()) {
                        downloadHandler.load();
                    }
                    return;
                }
                // A video with an entry id is loaded through WallUtils. A video without one falls
                // through to the details screen with is_video true; photos and other types also
                // open that screen.
                if (item.post_content_type.equalsIgnoreCase(Attachment.VIDEO) && item.attachment_entry_id != null) {
                    WallUtils.loadVideoData(mContext, item.attachment_entry_id);
                    return;
                }

                Intent intent = new Intent(mContext, WallPostAttachmentDetailsActivity.class);
                intent.putExtra("entry_id", item.attachment_entry_id);
                intent.putExtra("is_video", item.post_content_type.equalsIgnoreCase(Attachment.VIDEO));
                ViewUtils.startActivityAnim(mContext, intent);
            } else if (v.getId() == R.id.wall_post_recomend && isOnline) {

                // The button stays disabled until the request callback re-enables it, so repeated
                // taps cannot send overlapping like or unlike requests.
                this.recommendButton.setEnabled(false);
                // The rebind requested here happens on a later layout pass, after
                // onRecommendPostClick has flipped iLike, so the button is redrawn in its new
                // state.
                notifyDataSetChanged();

                onRecommendPostClick(item);
                // Runs after the optimistic flip, so any cached like list for this post matches
                // the new iLike value.
                applyCachedLikeStateChange(item);
            } else if (v.getId() == R.id.wall_post_remove_button && isOnline) {
                mCallback.onRemovePostClick(item);
            } else if (v.getId() == R.id.wall_post_recomendations) {
                // If the post is collapsed, comments are loaded (from cache if possible) and
                // shown; otherwise they are hidden. Either way the expanded flag is then toggled,
                // so rebinding restores the same state.
                if (!isCommentsShowed(item.wall_feed_item_id)) {
                    loadData((WallPostDTO) v.getTag());
                    this.commentsWrapper.setVisibility(View.VISIBLE);
                } else {
                    this.commentsWrapper.setVisibility(View.GONE);
                }
                //toggle expanded state of this post
                switchCommentsShowedState(item.wall_feed_item_id);
            } else if (v.getId() == R.id.wall_post_comment && isOnline) {
                // Opening the comments screen empties the whole cache, not just this post's entry,
                // so every post fetches fresh comments and likes the next time it is expanded.
                RoutingManager.openWallComments(mContext, item, mWallType, mWallId);
                mWallPostDataMap.clear();
            } else if (v.getId() == R.id.poster_fullname || v.getId() == R.id.poster_image) {
                mContext.startActivity(ProfileActivityAutoBundle.builder().mUserId(item.create_user_id).build(mContext));
            } else if (v.getId() == R.id.interaction_history) {
                // Passes the likes last loaded by this holder. If the post was never expanded in
                // this holder, the list is empty.
                RoutingManager.openUsersList(mContext, getWallLikesList());
            }
        }

        /**
         * Keeps a cached combined entry in step with item.iLike: when it is 1 the current user's
         * like is added, otherwise the like with the user's id is removed. Posts with no cached
         * entry are left alone.
         */
        private void applyCachedLikeStateChange(WallPostDTO item) {
            CampusConfig config = CampusConfig.getInstance(mContext);
            WallPostCommentLikeCombinedDTO data = mWallPostDataMap.get(item.wall_feed_item_id);
            if (data == null) {
                return;
            }
            if (item.iLike == 1) {
                data.addLike(new WallLikeDTO(config.getUserId(), config.getUserName(), config.getUserPicture()));
            } else {
                data.removeLike(config.getUserId());
            }
        }

        /**
         * Updates the post optimistically before the request completes. Example: iLike 0 and
         * num_of_likes 4 become 1 and 5 and a like request is sent; if it fails, the exception
         * handler flips back to 0 and adds -1, giving 4, then fixes the cache and redraws.
         * Unliking from 1 and 5 mirrors this, going to 0 and 4 and back to 1 and 5 on failure.
         */
        private void onRecommendPostClick(final WallPostDTO item) {

            AdapterHandledDataRequestCallback<BaseResponse<Void>> callback = new AdapterHandledDataRequestCallback<BaseResponse<Void>>(this, this) {

                @Override
                public void onHandledResult(BaseResponse<Void> result) {
                    // On success only the button is re-enabled; the optimistic values are already
                    // in place.
                    recommendButton.setEnabled(true);
                }

                @Override
                public void onHandledException(Exception e) {
                    recommendButton.setEnabled(true);
                    item.iLike = item.iLike == 1 ? 0 : 1;
                    item.num_of_likes += item.iLike == 1 ? 1 : -1;
                    applyCachedLikeStateChange(item);
                    notifyDataSetChanged();
                }
            };
            if (item.iLike == 1) {
                item.iLike = 0;
                item.num_of_likes--;
                CampusConfig.getInstance(mContext).deleteWallPostLike(item.wall_feed_item_id, item.wall_post_id,
                        callback);
            } else {
                item.iLike = 1;
                item.num_of_likes++;
                CampusConfig.getInstance(mContext).likeWallPost(item.wall_feed_item_id, item.wall_post_id,
                        item.wall_instance_id, item.posterData_id, item.wall_feed_type, callback);
            }
        }

        /**
         * Cached data is rendered immediately without a network call. Otherwise the spinner is
         * shown and the combined comments and likes are fetched.
         */
        private void loadData(final WallPostDTO item) {
            if (mWallPostDataMap.containsKey(item.wall_feed_item_id)) {
                handleResult(item.wall_post_id, item.wall_feed_item_id, WallUtils.getWallContextId(mContext, item, mWallType), mWallPostDataMap.get(item.wall_feed_item_id));
                return;
            }
            setLoading(true);
            // Clearing the adapter and hiding the like history keeps the row from showing another
            // post's comments or likes while the request runs.
            mRecyclerView.setAdapter(null);
            this.interactionHistory.setVisibility(View.GONE);
            CampusConfig.getInstance(mContext).getWallCommentsAndLikes(item.wall_feed_item_id,
                    new AdapterHandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>>(this, this) {

                        @Override
                        public void onHandledResult(BaseResponse<WallPostCommentLikeCombinedDTO> result) {
                            // Only the first element of the response body is used. It is cached
                            // before rendering so later binds of this post skip the request.
                            WallPostCommentLikeCombinedDTO data = result.body[0];
                            mWallPostDataMap.put(item.wall_feed_item_id, data);
                            WallPostViewHolder.this.handleResult(item.wall_post_id, item.wall_feed_item_id, WallUtils.getWallContextId(mContext, item, mWallType), data);

                            mCallback.updateCommentsLikesNumber(item,
                                    data.hasLikes() ? data.likes.size() : 0,
                                    data.hasComments() ? data.comments.size() : 0);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            // On failure only the spinner is hidden. Nothing is cached, so the
                            // next expansion tries again.
                            WallPostViewHolder.this.setLoading(false);
                        }
                    });
        }

        /**
         * Hides the spinner, lets WallUtils draw the likes into interactionHistory and keeps the
         * list it returns for the users-list screen, then shows the comments.
         */
        private void handleResult(int wallPostId, int wallFeedItemId, int wallContextId, WallPostCommentLikeCombinedDTO data) {
            setLoading(false);
            setWallLikesList(WallUtils.appendLikes(mContext, interactionHistory, data.likes));
            appendComments(wallPostId, wallFeedItemId, wallContextId, data);
        }

        /**
         * Builds a new comments adapter on every call, over a fresh list holding the comments, or
         * an empty list when there are none.
         */
        private void appendComments(int wallPostId, int wallFeedItemId, int wallContextId, WallPostCommentLikeCombinedDTO data) {
            mWallCommentsList = new ArrayList<>();

            if (data.hasComments()) {
                mWallCommentsList.addAll(data.comments);
            }
            mAdapter = new WallCommentsAdapter(wallPostId, wallFeedItemId,
                    wallContextId, mWallType, mContext,
                    mWallCommentsList);
            mRecyclerView.setAdapter(mAdapter);
            commentsWrapper.setVisibility(View.VISIBLE);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // The auto-scroll happens only when there are comments and the add-comment field is
            // visible. The 100 ms delay gives the nested list time to lay out, so its height is
            // measured. The parent list then scrolls by the sum of the comments list, like history
            // and comment button heights. This path needs setParentRecyclerView to have been
            // called.
            if (mAdapter != null && mAdapter.getItemCount() > 0 && addCommentView.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(() -> mParentRecyclerView.smoothScrollBy(0, mRecyclerView.getHeight() + interactionHistory.getHeight() + commentButton.getHeight()), 100);

            }
        }

        /**
         * Controls only the comments spinner; the network callbacks built with this holder use it
         * to report loading state.
         */
        @Override
        public void setLoading(boolean isLoading) {
            commentsLoadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The comment button is enabled only while the add-comment field holds at least one
         * character.
         */
        @Override
        public void afterTextChanged(Editable s) {
            this.commentButton.setEnabled(addCommentView.getText().length() > 0);
        }

        /**
         * Routes an in-app link using the query string after its first "?", parsed by
         * Utils.getQueryMap. A link with no "?" is ignored. Otherwise the route is chosen by the
         * link's LMS type.
         */
        @Override
        public void onLinkClicked(LinkRoutingContainer linkContainer) {
            final String url = linkContainer.getUrl();
            final CustomLinkMovementMethod.LMSPageContainer container = linkContainer.getType();
            String paramString = null;
            Map<String, String> params = null;
            if (url.contains("?")) {
                paramString = url.substring(url.indexOf("?") + 1);
                params = Utils.getQueryMap(paramString);
            }

            if (params == null) {
                return;
            }
            switch (container.LMSType) {
                case Courses:
                    // A non-empty course_id overrides id. For example, if the map holds course_id
                    // "12", id becomes "12" before the course search.
                    if (params.get("course_id") != null && !params.get("course_id").isEmpty()) {
                        params.put("id", params.get("course_id"));
                    }
                    final Map<String, String> finalParams = params;
                    // Fetches all of the user's courses and looks for the one whose id equals the
                    // id parameter. The group is the "group" parameter if present, otherwise the
                    // course's first group, otherwise "-1".
                    CampusConfig.getInstance(mContext).getMyCoursesRequest(true, "all", new AdapterHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CoursesDTO> result) {
                            boolean isFound = false;

                            for (CoursesDTO course : result.body) {
                                if (finalParams.get("id") != null && course.id == Integer.valueOf(finalParams.get("id"))) {
                                    String groupId = "-1";
                                    if (finalParams.get("group") == null) {
                                        if (course.groups != null) {
                                            groupId = String.valueOf(course.groups[0].id);
                                        }
                                    } else {
                                        groupId = finalParams.get("group");
                                    }
                                    RoutingManager.openCourse(course.fullname, course.shortname,
                                            finalParams.get("id"), groupId, mContext, WallPostAdapter.TAG, 0);
                                    isFound = true;
                                    break;
                                }
                            }

                            if (!isFound) {
                                // No matching course, or no id parameter, means the user has no
                                // access, and a toast says so.
                                RoutingManager.redirectionErrorToast(mContext, mContext.getString(R.string.course_no_access_error));
                            }
                        }

                        // Failures of the course request are ignored for this route.
                        @Override
                        public void onHandledException(Exception e) {

                        }
                    });
                    break;
                // Resolves in two steps: first the module id gives its course and section, then
                // that course's coursework is fetched and the section's modules are searched for
                // the module.
                case Content:
                    final String moduleId = params.get("id");
                    CampusConfig.getInstance(mContext).getCourseIdByModuleId(moduleId, container.contentType, new AdapterHandledDataRequestCallback<BaseResponse<CourseRoutingDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseRoutingDTO> result) {
                            CourseRoutingDTO dto = result.body[0];
                            CampusConfig.getInstance(mContext).getCourseworkRequest(dto.courseid, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(WallPostViewHolder.this, WallPostViewHolder.this) {
                                @Override
                                public void onHandledResult(BaseResponse<CourseworkDTO> result) {
                                    // The section is taken from the response body at index
                                    // sectionnum. itemNumber is the module's 1-based position in
                                    // that section; for example, a match at the third module opens
                                    // content item 3.
                                    CourseModulesDTO[] modules = result.body[dto.sectionnum].modules;

                                    int itemNumber = 1;
                                    for (CourseModulesDTO module : modules) {
                                        if (module.moduleid == Integer.valueOf(moduleId)) {
                                            RoutingManager.openContent(mContext, module, dto.courseid, dto.sectionnum, itemNumber);
                                            break;
                                        }
                                        itemNumber++;
                                    }
                                    // The spinner is hidden whether or not the module was found,
                                    // but only in the inner callback; both failure paths hide it
                                    // too and log the error.
                                    WallPostViewHolder.this.setLoading(false);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    WallPostViewHolder.this.setLoading(false);
                                    CampusLogger.logE(WallPostAdapter.TAG, e.toString());
                                }
                            });
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            WallPostViewHolder.this.setLoading(false);
                            CampusLogger.logE(WallPostAdapter.TAG, e.toString());
                        }
                    });
                    break;
                case Groups:
                    CampusConfig.getInstance(mContext).getGroups(
                            params.get("type"),
                            params.get("groupid"),
                            "0",
                            new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<GroupDTO> result) {
                                    // The first group in the response is opened.
                                    RoutingManager.openGroup(mContext, result.body[0], WallPostAdapter.TAG);
                                    WallPostViewHolder.this.setLoading(false);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    WallPostViewHolder.this.setLoading(false);
                                    CampusLogger.logE(WallPostAdapter.TAG, e.toString());
                                }
                            });
                    break;
                case Profile:
                    try {
                        // Integer.valueOf rejects a missing or non-numeric id with
                        // NumberFormatException, so such links are logged and open nothing.
                        RoutingManager.openProfile(mContext, Integer.valueOf(params.get("id")));
                    } catch (NumberFormatException e) {
                        CampusLogger.logE(WallPostAdapter.TAG, e.toString());
                    }
                    break;
                // Other LMS types are ignored.
                default:
                    break;
            }
        }

        @Override
        public void onUnsupportedLinkClicked(String url) {
            // Links the custom movement method cannot route are handed to the external browser.
            RoutingManager.openExternalBrowser(mContext, url);
        }

        @Override
        public void setEmptyView(String emptyText) {
        }

        @Override
        public void onEmailLinkClicked(String email) {
            RoutingManager.onEmailShouldOpen(mContext, email);
        }
    }

    /**
     * Row used for entries whose isUpdate is true. It shows the update title and text, and its
     * button hands off to RoutingManager to install the update.
     */
    public class UpdateViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        @BindView(R.id.support_image)
        protected View supportImage;

        @BindView(R.id.wall_post_update_title)
        protected CustomTextView updateTitle;

        @BindView(R.id.wall_post_update_text)
        protected CustomTextView updateText;

        @BindView(R.id.wall_post_update_button)
        protected Button updateButton;

        UpdateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.updateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wall_post_update_button) {
                RoutingManager.launchPlayMarketToInstallUpdate(mContext);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public View posterImage, newPostHeader;
        @BindView(R.id.post_header_text)
        protected View newPostText;
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopOverView;
        @BindView(R.id.placement_view)
        protected View placementView;

        @BindView(R.id.wall_container_card)
        protected View containerView;

        @BindView(R.id.wall_post_container_button)
        protected Button containerButton;

        @BindView(R.id.wall_post_container_text)
        protected TextView containerText;

        @BindView(R.id.wall_container_title)
        protected TextView containerTitle;

        @BindView(R.id.empty_view)
        protected View mEmptyView;
        @BindView(R.id.empty_view_text)
        protected TextView mEmptyViewText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.poster_image);
            newPostHeader = itemView.findViewById(R.id.post_header_container);
            ButterKnife.bind(this, itemView);
            newPostHeader.setOnClickListener(this);
            placementView.setOnClickListener(this);
            containerButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Starting a new post needs a callback. Placement and container taps route directly
            // without one.
            if (v.getId() == R.id.post_header_container && mCallback != null) {
                mCallback.onNewPostClick();
            } else if (v.getId() == R.id.placement_view) {
                RoutingManager.openPlacementPortal(mContext);
            } else if (v.getId() == R.id.wall_post_container_button) {
                RoutingManager.openContainerLink(mContext);
            }
        }
    }

    private Callback mCallback;
    /**
     * Comments and likes keyed by wall_feed_item_id. Entries survive view recycling and are edited
     * in place by like changes and comment deletion. The whole map is emptied when the comments
     * screen opens.
     */
    private Map<Integer, WallPostCommentLikeCombinedDTO> mWallPostDataMap;
    /**
     * Feed item ids of posts whose comments are expanded, used as a set; an id is present at most
     * once because switchCommentsShowedState adds only when it is absent.
     */
    private List<Integer> mExpandedWallPostIds;
    private Context mContext;
    /**
     * Set only by setOwner. On profile walls it lets the remove button appear on other users'
     * posts.
     */
    private boolean mOwner = false;
    private static final String TAG = "WallPostAdapter";
    private String mWallType;
    private int mWallId;
    /**
     * When true there is no header row, so adapter positions equal list indexes; otherwise every
     * post sits one position lower. disablePosting and enablePosting flip it.
     */
    private boolean mSinglePost = false;
    /**
     * Needed only for the auto-scroll after comments load; set through setParentRecyclerView.
     */
    private RecyclerView mParentRecyclerView;
    /**
     * Posts in display order. A null entry at the end stands for the loading footer row.
     */
    private final List<WallPostDTO> mWallPosts;
    /**
     * Null keeps the empty-view text from the layout.
     */
    private String mEmptyText = null;
    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    private static final int TYPE_ITEM = 1;    // IF the view under inflation and population is header or Item
    /**
     * Any view type other than header, item or update is inflated as the loading card, so the
     * footer value is only one of the cases that reach it.
     */
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_UPDATE = 3;

    /**
     * The posts are placed in a new ArrayList, so later changes to the caller's collection do not
     * affect the adapter.
     */
    public WallPostAdapter(Collection<WallPostDTO> wallPosts, Context context, Callback callback, String wallType, int wallId, boolean singlePost) {
        mWallPosts = new ArrayList<>(wallPosts);
        mContext = context;
        this.mCallback = callback;
        mWallType = wallType;
        mWallId = wallId;
        mExpandedWallPostIds = new ArrayList<>();
        mWallPostDataMap = new HashMap<>();
        mSinglePost = singlePost;
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Replaces the whole list rather than appending, and redraws everything.
     */
    public void addAll(Collection<WallPostDTO> wallPosts) {
        mWallPosts.clear();
        mWallPosts.addAll(wallPosts);
        notifyDataSetChanged();
    }

    /**
     * Only inserts at index 0; no change notification is sent here.
     */
    public void addFirst(WallPostDTO wallPost) {
        mWallPosts.add(0, wallPost);
    }

    /**
     * Removes the first entry equal to item; no change notification is sent here.
     */
    public void removeItem(WallPostDTO item) {
        mWallPosts.remove(item);
    }

    /**
     * Gives the first post matching the event the feed item and post ids from the server result.
     * The null footer is skipped, and the rows are not redrawn here.
     */
    public void updateWallPostEvent(WallPostCreatedEvent event) {
        for (WallPostDTO wall : mWallPosts) {
            if (wall == null) {
                continue;
            }
            if (event.equalsTo(wall)) {
                wall.wall_feed_item_id = event.postResult.getWallFeedItemId();
                wall.wall_post_id = event.postResult.getWallPostId();
                return;
            }
        }
    }

    public void setParentRecyclerView(RecyclerView mParentRecyclerView) {
        this.mParentRecyclerView = mParentRecyclerView;
    }

    private boolean isCommentsShowed(int wallFeedItemId) {
        return mExpandedWallPostIds.contains(wallFeedItemId);
    }

    /**
     * Toggles expanded state of the post
     *
     * @param wallFeedItemId id of the post
     */
    private void switchCommentsShowedState(int wallFeedItemId) {
        if (isCommentsShowed(wallFeedItemId)) {
            // Removing by index avoids List.remove(int) treating the id itself as a position.
            mExpandedWallPostIds.remove(mExpandedWallPostIds.indexOf(wallFeedItemId));
        } else {
            mExpandedWallPostIds.add(wallFeedItemId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_wall_new_post, parent, false);
            vh = new HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_list_item, parent, false);
            vh = new WallPostViewHolder(v);
        } else if (viewType == TYPE_UPDATE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_update_list_item, parent, false);
            vh = new UpdateViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_card, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallPostViewHolder) {
            WallPostViewHolder viewHolder = (WallPostViewHolder) holder;
            // With a header the list index is position minus one; for example, position 3 shows
            // the post at index 2. A null entry (the footer) leaves the row unbound.
            WallPostDTO wallPost = mWallPosts.get(!mSinglePost ? position - 1 : position);
            if (wallPost == null) {
                return;
            }
            WallUtils.processWallLink(mContext, wallPost, viewHolder.posterMessage);
            goneIfNull(viewHolder.fullname, Html.fromHtml(wallPost.posterData_fullname));

            goneIfNull(viewHolder.commentPosterName, CampusConfig.getInstance(mContext).getUserName());

            // The date comes from dateNewPost when set. Otherwise date_updated is parsed, and if
            // parsing gives -1 the preformatted date_updated_formatted string is used instead.
            if (wallPost.dateNewPost != null) {
                goneIfNull(viewHolder.date, wallPost.dateNewPost);
            } else if (wallPost.date_updated != null) {
                long millis = DateUtils.getDateTimeWithTimezonesInMs(mContext, wallPost.date_updated);
                if (millis != -1) {
                    goneIfNull(viewHolder.date, Utils.formatDateForWall(mContext, millis));
                } else {
                    goneIfNull(viewHolder.date, wallPost.date_updated_formatted);
                }
            } else {
                goneIfNull(viewHolder.date, wallPost.date_updated_formatted);
            }

            WallUtils.URLImageParser imageGetter = new WallUtils.URLImageParser(viewHolder.post, mContext);

            goneIfNull(viewHolder.post, WallUtils.linkifyHtml(wallPost.post_text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, imageGetter, new WallUtils.ListTagHandler()));
            viewHolder.post.setLinksClickable(true);
            viewHolder.post.setLinkTextColor(ContextCompat.getColor(mContext, R.color.link_color));

            // Announcements replace the poster's picture with the support image.
            if (wallPost.isAnnouncement) {
                viewHolder.posterImage.setVisibility(View.GONE);
                viewHolder.supportImage.setVisibility(View.VISIBLE);
            } else {
                // The thumbnail URL is preferred, with the full picture as fallback; both are
                // requested at 40 by 40.
                if (wallPost.posterData_picture_thumbnail_url != null) {
                    ((KalturaImage) viewHolder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterData_picture_thumbnail_url, 40, 40, wallPost.posterData_fullname);
                } else {
                    ((KalturaImage) viewHolder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterData_picture, 40, 40, wallPost.posterData_fullname);
                }
                viewHolder.posterImage.setVisibility(View.VISIBLE);
                viewHolder.supportImage.setVisibility(View.GONE);
            }
            ((KalturaImage) viewHolder.commentPosterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(mContext).getUserPicture(), 40, 40, CampusConfig.getInstance(mContext).getUserName());
            WallUtils.processWallAttachment(mContext, wallPost, PubnubController.getInstance(mContext), viewHolder.containerImage, viewHolder.postDataImage,
                    viewHolder.postDataPlayButton, viewHolder.attachmentTitle, viewHolder.attachmentEncodingContainer);
            WallUtils.processRecommendations(mContext, wallPost, viewHolder.recommendedText);

            // The tags carry the post to onClick. An announcement's author name gets a null tag so
            // tapping it does nothing.
            viewHolder.recommendButton.setTag(wallPost);
            viewHolder.removePostButton.setTag(wallPost);
            viewHolder.recommendedText.setTag(wallPost);
            viewHolder.commentButton.setTag(wallPost);
            viewHolder.containerImage.setTag(wallPost);
            viewHolder.fullname.setTag(wallPost.isAnnouncement ? null : wallPost);
            viewHolder.posterImage.setTag(wallPost);
            viewHolder.interactionHistory.setTag(wallPost);

            // Offline, the remove button is tinted as disabled and overlays cover the recommend
            // and comment buttons; online the tint and overlays are cleared, which matters because
            // holders are reused.
            if (!Utils.isOnline(mContext)) {
                viewHolder.removePostButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
                viewHolder.mRecommendButtonDisabledPopOver.setVisibility(View.VISIBLE);
                viewHolder.mCommentButtonDisabledPopOver.setVisibility(View.VISIBLE);

            } else {
                viewHolder.removePostButton.getBackground().clearColorFilter();
                viewHolder.mRecommendButtonDisabledPopOver.setVisibility(View.GONE);
                viewHolder.mCommentButtonDisabledPopOver.setVisibility(View.GONE);
            }

            // An iLike of 1 styles the button as "unrecommend" with a white icon on the theme
            // background; any other value gives the gray "recommend" style.
            if (wallPost.iLike == 1) {
                goneIfNull(viewHolder.recommendButton, mContext.getResources().getString(R.string.wall_post_unrecomend));
                setBackground(viewHolder.recommendButton, R.drawable.bordered_color_button_app_theme);
                viewHolder.recommendButton.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                viewHolder.recommendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_button_recommend_white, 0, 0, 0);
            } else {
                goneIfNull(viewHolder.recommendButton, mContext.getResources().getString(R.string.wall_post_recomend));
                setBackground(viewHolder.recommendButton, R.drawable.bordered_button_gray);
                viewHolder.recommendButton.setTextColor(ContextCompat.getColor(mContext, R.color.global_gray));
                viewHolder.recommendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_button_recommend, 0, 0, 0);
            }

            if (wallPost.isAnnouncement) {
                viewHolder.posterTitle.setText(mContext.getString(R.string.wall_post_support));
                viewHolder.posterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.post_support_text));
            } else {
                viewHolder.posterTitle.setText(mContext.getString(R.string.wall_post_instructor));
                viewHolder.posterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.post_instructor_text));
            }
            // The role badge shows for instructors (role 1) and for announcements, with text and
            // color chosen above.
            boolean isTitleVisible = wallPost.posterData_instructor_role == 1 || wallPost.isAnnouncement;
            viewHolder.posterTitle.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
            viewHolder.recommendationsContainer.setVisibility(!wallPost.isAnnouncement && !wallPost.isNotification() ? View.VISIBLE : View.GONE);

            // Remove shows on walls that allow posting, for non-notification posts, when the post
            // is the user's own or the wall is a profile wall marked by setOwner. For example,
            // another user's post is removable on an owned profile wall but not on the home wall.
            if (!mSinglePost && !wallPost.isNotification()) {
                viewHolder.removePostContainer.setVisibility(wallPost.create_user_id != CampusConfig.getInstance(mContext).getUserId()
                        && (!mWallType.equalsIgnoreCase("profile") || !mOwner) ? View.GONE : View.VISIBLE);
            } else {
                viewHolder.removePostContainer.setVisibility(View.GONE);
            }

            // Expanded posts reload comments on every bind. This uses the cache when possible, so
            // scrolling does not refetch.
            if (isCommentsShowed(wallPost.wall_feed_item_id)) {
                viewHolder.loadData(wallPost);
            } else {
                viewHolder.commentsWrapper.setVisibility(View.GONE);
            }

            // The overlay covers the user's own posts whose feed item id is still zero or
            // negative, such as those not yet given server ids by updateWallPostEvent.
            viewHolder.mDisabledPopoverView.setVisibility(wallPost.wall_feed_item_id <= 0 && wallPost.create_user_id == CampusConfig.getInstance(mContext).getUserId() ? View.VISIBLE : View.GONE);
            // All three text views share one movement method per holder so their link taps reach
            // onLinkClicked.
            viewHolder.posterMessage.setMovementMethod(viewHolder.getCustomLinkMovementMethod());
            viewHolder.post.setMovementMethod(viewHolder.getCustomLinkMovementMethod());
            ((TextView) viewHolder.attachmentTitle).setMovementMethod(viewHolder.getCustomLinkMovementMethod());
        } else if (holder instanceof UpdateViewHolder) {
            UpdateViewHolder viewHolder = (UpdateViewHolder) holder;
            goneIfNull(viewHolder.updateTitle, mContext.getString(R.string.wall_post_update_available_title));
            goneIfNull(viewHolder.updateText, CampusConfig.getInstance(mContext).getUpdateText());
        } else if (holder instanceof HeaderViewHolder) {
            String headerText = mContext.getString(R.string.wall_post_default);
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // Without a callback the header depends only on connectivity; with one, it also needs
            // getHeaderVisibility to be true.
            if (mCallback == null) {
                viewHolder.mDisabledPopOverView.setVisibility(Utils.isOnline(mContext) ? View.GONE : View.VISIBLE);
                viewHolder.newPostHeader.setClickable(Utils.isOnline(mContext));
            } else {
                boolean isViewEnabled = Utils.isOnline(mContext) && mCallback.getHeaderVisibility();
                viewHolder.mDisabledPopOverView.setVisibility(isViewEnabled ? View.GONE : View.VISIBLE);
                viewHolder.newPostHeader.setClickable(isViewEnabled);
            }


            ((KalturaImage) viewHolder.posterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(mContext).getUserPicture(), 50, 50, CampusConfig.getInstance(mContext).getUserName());
            goneIfNull(viewHolder.newPostText, headerText);
            viewHolder.newPostHeader.setVisibility(!mSinglePost ? View.VISIBLE : View.GONE);
            // The count includes the header and any footer entry. For example, with a header and
            // no posts the count is 1 and the empty view shows; a list holding only the null
            // footer gives 2 and hides it.
            int count = getItemCount();
            viewHolder.mEmptyView.setVisibility((mSinglePost ? count > 0 : count > 1) ? View.GONE : View.VISIBLE);
            if (mEmptyText != null) {
                viewHolder.mEmptyViewText.setText(mEmptyText);
            }
            // The placement and container cards only appear on the "home" wall type, and only when
            // the configuration enables each one.
            boolean isPlacementVisible = mWallType.equalsIgnoreCase("home")
                    && CampusConfig.getInstance(mContext).shouldShowPlacementPortal();

            viewHolder.placementView.setVisibility(isPlacementVisible ? View.VISIBLE : View.GONE);
            boolean isContainerVisible = mWallType.equalsIgnoreCase("home")
                    && CampusConfig.getInstance(mContext).shouldShowContainerUpdateMessage();

            viewHolder.containerView.setVisibility(isContainerVisible ? View.VISIBLE : View.GONE);
            if (isContainerVisible) {
                // Offline, the container button is tinted and disabled; online both the tint and
                // the state are reset, since the holder may be rebound.
                if (!Utils.isOnline(mContext)) {
                    viewHolder.containerButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
                    viewHolder.containerButton.setEnabled(false);

                } else {
                    viewHolder.containerButton.getBackground().clearColorFilter();
                    viewHolder.containerButton.setEnabled(true);
                }
                AnnouncementText announcement = CampusConfig.getInstance(mContext).getAnnouncementText();
                // Without announcement data the layout's own texts stay.
                if (announcement != null) {
                    viewHolder.containerButton.setText(announcement.getButton());
                    viewHolder.containerText.setText(announcement.getText());
                    viewHolder.containerTitle.setText(announcement.getTitle());
                }
            }
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Posts plus one for the header unless mSinglePost is set; for example, five posts with a
     * header give 6. The footer's null entry is counted like a post.
     */
    @Override
    public int getItemCount() {
        return mWallPosts != null ? mSinglePost ? mWallPosts.size() : mWallPosts.size() + 1 : 1;
    }

    /**
     * Removes the comment from the cached entry when one exists with comments, then decrements the
     * first matching post's comment count and redraws its row at the header-shifted position.
     */
    public void deleteCachedComment(int wallFeedItemId, WallCommentDTO comment) {
        if (mWallPostDataMap.containsKey(wallFeedItemId) && mWallPostDataMap.get(wallFeedItemId).hasComments()) {
            mWallPostDataMap.get(wallFeedItemId).comments.remove(comment);
        }

        for (int i = 0; i < mWallPosts.size(); i++) {
            WallPostDTO wallPost = mWallPosts.get(i);
            if (wallPost != null && wallPost.wall_feed_item_id == wallFeedItemId) {
                wallPost.num_of_comments--;
                notifyItemChanged(!mSinglePost ? i + 1 : i);
                break;
            }
        }
    }

    /**
     * Position 0 is the header unless mSinglePost is set. A null entry at the last index becomes
     * the footer. For example, with a header, 3 posts and a footer, the size is 4 and position 4
     * maps to index 3, which is null. Posts flagged isUpdate get the update row, and all others
     * get the post row.
     */
    @Override
    public int getItemViewType(int position) {
        int footerPosition = mSinglePost ? mWallPosts.size() - 1 : mWallPosts.size();
        if (!mSinglePost && isPositionHeader(position)) {
            return TYPE_HEADER;
        } else if (position >= footerPosition && mWallPosts.get(mSinglePost
                ? position : position - 1) == null) {
            return TYPE_FOOTER;
        } else if (mWallPosts.get(mSinglePost ? position : position - 1) != null
                && mWallPosts.get(!mSinglePost ? position - 1 : position).isUpdate()) {
            return TYPE_UPDATE;
        } else {
            return TYPE_ITEM;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private void setBackground(View view, int resource) {
        view.setBackground(ContextCompat.getDrawable(mContext, resource));
    }

    public void setEmptyViewText(String emptyText) {
        this.mEmptyText = emptyText;
    }

    /**
     * Flipping this shifts every row by one position but does not notify; the caller must refresh
     * the list.
     */
    public void disablePosting() {
        this.mSinglePost = true;
    }

    public void enablePosting() {
        this.mSinglePost = false;
    }

    /**
     * Appends the null footer entry without notifying.
     */
    public void showLoadingFooter() {
        mWallPosts.add(null);
    }

    /**
     * The last entry is removed whatever it is, so the footer must have been added first. With a
     * header, 3 posts and a footer, removal leaves size 3 and notifies position 4, where the
     * footer was.
     */
    public void removeLoadingFooter() {
        if (mWallPosts.size() == 0) {
            return;
        }
        mWallPosts.remove(mWallPosts.size() - 1);
        notifyItemRemoved(!mSinglePost ? mWallPosts.size() + 1 : mWallPosts.size());
    }

    public void setOwner() {
        this.mOwner = true;
    }

    /**
     * Notifies removal of the former entries only, starting after the header. For example, 10
     * entries with a header remove positions 1 to 10 and keep the header.
     */
    public void clearAll() {
        int itemCount = mWallPosts.size();
        mWallPosts.clear();
        notifyItemRangeRemoved(!mSinglePost ? 1 : 0, itemCount);
    }
}
