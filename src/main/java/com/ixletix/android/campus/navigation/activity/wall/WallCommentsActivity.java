/*
 * Shows one wall post with its comments and likes, and lets the signed-in user add comments and
 * react to comment like and remove events. onCreate binds the views, restores the post, wall type
 * and wall id through AutoBundle, and initData fills the post header and the comment composer.
 * loadData asks the server for the post's comments and likes, and appendComments replaces the
 * comment list and the adapter with the result. A new comment is added to the list at once and
 * receives its server id when the create request answers. Taps on links in the post are parsed by
 * URL query and routed to courses, groups, course content, profiles, the browser or email.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallCommentsAdapter;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.wall.NewCommentResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.wall.WallUtils;
import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher only to enable or disable the comment button, and LinkRoutingCallback so
 * links shown in the post can be routed from here.
 */
public class WallCommentsActivity extends AbstractToolsActivity implements
        TextWatcher,
        LinkRoutingCallback {

    private static final String TAG = WallCommentsActivity.class.getSimpleName();
    /**
     * The post being shown, converted through ParcelableConverter and required when binding; its
     * num_of_comments is changed locally as comments are added, loaded or removed.
     */
    @AutoBundleField(converter = ParcelableConverter.class)
    public WallPostDTO mWallPost;
    /**
     * Compared case-insensitively with each event's wall type, so events for other wall types are
     * ignored; it is also sent with comment, like and delete requests.
     */
    @AutoBundleField
    public String mWallType;
    /**
     * Used only when creating a new comment.
     */
    @AutoBundleField
    public int mWallId;
    @BindView(R.id.poster_fullname)
    protected CustomTextView posterName;
    @BindView(R.id.poster_message)
    protected CustomTextView posterMessage;
    @BindView(R.id.title_of_poster)
    protected View posterTitle;
    @BindView(R.id.date)
    protected View date;
    @BindView(R.id.post_data_image)
    protected View postDataImage;
    @BindView(R.id.video_play_button)
    protected View postDataPlayButton;
    @BindView(R.id.post_data)
    protected CustomTextView post;
    @BindView(R.id.comment_poster_fullname)
    protected TextView commentPosterName;
    @BindView(R.id.add_comment_post_data)
    protected EditText addCommentView;
    @BindView(R.id.wall_post_comment)
    protected Button commentButton;
    @BindView(R.id.wall_post_cancel)
    protected Button cancelButton;
    @BindView(R.id.poster_image)
    protected View posterImage;
    @BindView(R.id.container_image)
    protected View containerImage;
    @BindView(R.id.comment_poster_image)
    protected View commentPosterImage;
    @BindView(R.id.wall_post_recomendations)
    protected View recommendedText;
    @BindView(R.id.post_data_attachment_title)
    protected View attachmentTitle;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.attachment_uploading_container)
    protected View attachmentEncodingContainer;
    @BindView(R.id.interaction_history)
    protected View interactionHistory;
    @BindView(R.id.likes_comments_container)
    protected View likesCommentsContainer;
    /**
     * The same list instance is handed to the adapter, so adding to it and then notifying the
     * adapter shows a new comment. appendComments swaps in a fresh list and adapter together.
     */
    private List<WallCommentDTO> mWallCommentsList;
    /**
     * Stays null until either the first load result arrives or the user posts a comment first.
     */
    private WallCommentsAdapter mAdapter;
    /**
     * Created on first use by getWallLikesList and refilled in place, never reassigned after that.
     */
    private List<WallLikeDTO> mWallLikesList;

    @OnClick(R.id.wall_post_cancel)
    protected void cancelButtonClick() {
        finish();
    }

    @OnClick({R.id.poster_image, R.id.poster_fullname})
    protected void onPosterClick() {
        RoutingManager.openProfile(this, mWallPost.posterData_id);
    }

    /**
     * Toggles only between GONE and VISIBLE; if the container is INVISIBLE neither branch runs and
     * the tap does nothing.
     */
    @OnClick(R.id.wall_post_recomendations)
    protected void changeStateRecommendations() {
        if (likesCommentsContainer.getVisibility() == View.GONE) {
            likesCommentsContainer.setVisibility(View.VISIBLE);
        } else if (likesCommentsContainer.getVisibility() == View.VISIBLE) {
            likesCommentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the container and never hides it, so posting a comment cannot collapse a
     * container the user already opened.
     */
    private void openRecommendations() {
        if (likesCommentsContainer.getVisibility() == View.GONE) {
            likesCommentsContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.interaction_history)
    public void onLikesListClick() {
        // Passes the activity's own likes list, the one filled by the last load.
        RoutingManager.openUsersList(this, getWallLikesList());
    }

    @OnClick({R.id.post_data_image, R.id.video_play_button})
    public void onMediaClick() {
        // Only video attachments with an entry id react to a tap; any other content type is
        // ignored.
        if (mWallPost.post_content_type.equalsIgnoreCase("wall-attachment-video") && mWallPost.attachment_entry_id != null) {
            WallUtils.loadVideoData(this, mWallPost.attachment_entry_id);
        }
    }

    /**
     * Adds the comment locally before the server confirms it, so it appears at once. If the first
     * load has not finished, the adapter and layout manager are created here on the current list.
     */
    @OnClick(R.id.wall_post_comment)
    public void onPostNewCommentClick() {
        if(mWallCommentsList == null) {
            mWallCommentsList = new ArrayList<>();
        }

        final WallCommentDTO newWallComment = createWallComment(addCommentView.getText().toString());
        mWallCommentsList.add(newWallComment);
        if (mAdapter == null) {
            mAdapter = new WallCommentsAdapter(mWallPost.wall_post_id, mWallPost.wall_feed_item_id, WallUtils.getWallContextId(this, mWallPost, mWallType), mWallType, this, mWallCommentsList);
            mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
            mRecyclerView.setAdapter(mAdapter);
        }
        openRecommendations();

        // The text is read again here, so this call has to stay before the field is cleared below;
        // moving the clear earlier would post an empty comment.
        CampusConfig.getInstance(this).createWallComment(
                addCommentView.getText().toString(),
                mWallType,
                mWallId,
                mWallPost.wall_feed_item_id,
                mWallPost.posterData_id,
                mWallPost.wall_post_id,
                new ActivityHandledDataRequestCallback<BaseResponse<NewCommentResultDTO>>(WallCommentsActivity.this, this) {

                    @Override
                    public void onHandledResult(BaseResponse<NewCommentResultDTO> response) {
                        // The new id comes from the first element of the response body. Like and
                        // remove events for this comment refer to it by commentId, which stays
                        // unset until this runs.
                        newWallComment.commentId = response.body[0].getCommentId();
                    }

                    @Override
                    public void onHandledException(Exception e) {
                    }
                });

        addCommentView.setText("");
        // Counted locally, so processRecommendations below shows the new total without a reload.
        mWallPost.num_of_comments++;
        mAdapter.notifyDataSetChanged();
        // Passing false keeps the current item views instead of removing and recycling them.
        mRecyclerView.swapAdapter(mAdapter, false);
        WallUtils.processRecommendations(this, mWallPost, recommendedText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData, which reads them, and AutoBundle fills the three
        // arguments before initData uses mWallPost.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wall_comments);
        ButterKnife.bind(this);

        // Saved state wins over intent extras, so a recreated activity shows the post as packed in
        // onSaveInstanceState, local comment count included.
        if (savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);
        } else {
            AutoBundle.bind(this);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        }

        initData();
    }

    /**
     * Fills the post header only when a post is present. The composer, its avatar and the shared
     * link handler are always set up, and the keyboard is shown for the comment field.
     */
    private void initData() {
        if(mWallCommentsList == null) {
            mWallCommentsList = new ArrayList<>();
        }

        if (mWallPost != null) {
            // A role value of 1 shows the poster title view; any other value hides it.
            if (mWallPost.posterData_instructor_role == 1) {
                posterTitle.setVisibility(View.VISIBLE);
            } else {
                posterTitle.setVisibility(View.GONE);
            }
            posterName.setText(Html.fromHtml(mWallPost.posterData_fullname));
            ((KalturaImage) posterImage).getImageThumbByEntryIdWithPosterName(mWallPost.posterData_picture_thumbnail_url != null ? mWallPost.posterData_picture_thumbnail_url : mWallPost.posterData_picture, 50, 50, mWallPost.posterData_fullname);
            WallUtils.processWallLink(this, mWallPost, posterMessage);

            // Date source order: dateNewPost if set; otherwise date_updated converted with
            // timezones, where -1 means the conversion failed and the preformatted string is used
            // instead; otherwise the preformatted string.
            if (mWallPost.dateNewPost != null) {
                WallUtils.goneIfNull(date, mWallPost.dateNewPost);
            } else if (mWallPost.date_updated != null) {
                long dateUpdatedMs = DateUtils.getDateTimeWithTimezonesInMs(this, mWallPost.date_updated);
                if (dateUpdatedMs != -1) {
                    WallUtils.goneIfNull(date, Utils.formatDateForWall(this, dateUpdatedMs));
                } else {
                    WallUtils.goneIfNull(date, mWallPost.date_updated_formatted);
                }
            } else {
                WallUtils.goneIfNull(date, mWallPost.date_updated_formatted);
            }

            // Post text is linkified for web URLs and email addresses, with inline images loaded
            // by URLImageParser and list tags handled by ListTagHandler.
            WallUtils.goneIfNull(post, WallUtils.linkifyHtml(mWallPost.post_text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, new WallUtils.URLImageParser(post, this),
                    new WallUtils.ListTagHandler()));
            post.setLinksClickable(true);
            post.setLinkTextColor(ContextCompat.getColor(this, R.color.link_color));
            WallUtils.processRecommendations(this, mWallPost, recommendedText);
            WallUtils.processWallAttachment(this, mWallPost, PubnubController.getInstance(this), containerImage, postDataImage, postDataPlayButton, attachmentTitle, attachmentEncodingContainer);

        }
        commentPosterName.setText(CampusConfig.getInstance(this).getUserName());
        // Enabled only when the trimmed text is non-empty, e.g. "  " keeps it disabled;
        // afterTextChanged applies the same rule on every edit.
        commentButton.setEnabled(addCommentView.getText().toString().trim().length() > 0);
        commentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_button_app_theme_selector));
        addCommentView.addTextChangedListener(this);
        addCommentView.setVisibility(View.VISIBLE);
        Utils.showKeyboard(this, addCommentView);
        ((KalturaImage) commentPosterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(this).getUserPicture(), 50, 50, CampusConfig.getInstance(this).getUserName());
        // One movement method, created with this activity as its callback, is shared by the
        // message, the post body and the attachment title.
        CustomLinkMovementMethod linkMover = new CustomLinkMovementMethod(this, this);
        posterMessage.setMovementMethod(linkMover);
        post.setMovementMethod(linkMover);
        ((TextView) attachmentTitle).setMovementMethod(linkMover);
        // Only the layout manager is set here; the adapter is attached when comments load or the
        // first comment is posted.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
    }

    public WallCommentsAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void loadData() {
        // Without a post nothing is requested. Comments and likes come back in one response keyed
        // by the feed item id, and a failed request only ends the loading state.
        if (mWallPost != null) {
            CampusConfig.getInstance(this)
                    .getWallCommentsAndLikes(
                            mWallPost.wall_feed_item_id,
                            new ActivityHandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>>(this, this) {

                                @Override
                                public void onHandledResult(BaseResponse<WallPostCommentLikeCombinedDTO> response) {
                                    appendComments(response.body[0]);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    setLoading(false);
                                }
                            });
        }
    }

    /**
     * Likes are processed first, and their result replaces the contents of mWallLikesList. If that
     * leaves the interaction history visible, the likes and comments container is shown.
     */
    private void appendComments(WallPostCommentLikeCombinedDTO data) {
        setWallLikesList(WallUtils.appendLikes(this, interactionHistory, data.likes));

        if(interactionHistory.getVisibility() == View.VISIBLE) {
            likesCommentsContainer.setVisibility(View.VISIBLE);
        }

        // A new list replaces the old one, so the list only holds what the server returned.
        mWallCommentsList = new ArrayList<>();
        if (data.hasComments()) {
            mWallCommentsList.addAll(data.comments);
            // The local count is overwritten with the server's count, e.g. 3 returned comments set
            // it to 3; with no comments the count is left as it was.
            mWallPost.num_of_comments = data.comments.size();
            likesCommentsContainer.setVisibility(View.VISIBLE);
            WallUtils.processRecommendations(this, mWallPost, recommendedText);
        }

        // A fresh adapter bound to the new list is attached, replacing any adapter made when
        // posting.
        mAdapter = new WallCommentsAdapter(mWallPost.wall_post_id, mWallPost.wall_feed_item_id, WallUtils.getWallContextId(this, mWallPost, mWallType), mWallType, this, mWallCommentsList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the comment as the current user with no likes, dated now. dateUpdated is the
     * formatted date followed by a " · " separator, and commentId is left unset until the server
     * returns it.
     */
    protected WallCommentDTO createWallComment(String commentText) {
        final WallCommentDTO wallComment = new WallCommentDTO();
        final CampusConfig instance = CampusConfig.getInstance(this);
        wallComment.iLike = 0;
        wallComment.numOfLikes = 0;
        wallComment.posterDataId = instance.getUserId();
        wallComment.commentText = commentText;

        Calendar calendar = GregorianCalendar.getInstance();
        wallComment.dateNewComment = calendar.getTime();
        wallComment.dateUpdated = Utils.formatDateForWall(this, calendar.getTimeInMillis()) + " · ";
        wallComment.posterDataPicture = instance.getUserPicture();
        wallComment.posterDataFullName = instance.getUserName();
        return wallComment;
    }

    /**
     * Creates the list on first use so callers never get null.
     */
    private List<WallLikeDTO> getWallLikesList() {
        if (mWallLikesList == null) {
            mWallLikesList = new ArrayList<>();
        }

        return mWallLikesList;
    }

    /**
     * Clears and refills the existing list rather than replacing it, so the list instance stays
     * the same.
     */
    private void setWallLikesList(List<WallLikeDTO> wallLikesList) {
        getWallLikesList().clear();
        getWallLikesList().addAll(wallLikesList);
    }

    /**
     * Ignored when offline or when the event belongs to another wall type.
     */
    public void onEvent(@NonNull WallCommentRecommendUnrecommendEvent event) {
        if (!Utils.isOnline(this)) {
            return;
        }

        if (!event.wallType.equalsIgnoreCase(mWallType)) {
            return;
        }

        // A failure reverts the local like state and count; a success changes nothing.
        ActivityHandledDataRequestCallback<BaseResponse<Void>> callback = new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
            @Override
            public void onHandledException(Exception e) {
                // For a failed like (recommend true), iLike goes back to 0 and a count of 5
                // becomes 4; for a failed unlike, iLike goes back to 1 and 4 becomes 5.
                event.wallComment.iLike = event.recommend ? 0 : 1;
                event.wallComment.numOfLikes += event.recommend ? -1 : 1;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onHandledResult(BaseResponse<Void> response) {

            }
        };

        // A like needs the post, feed item, context, comment id and wall type, while removing a
        // like needs only the feed item and comment id.
        if (event.recommend) {
            CampusConfig.getInstance(this).likeWallComment(event.wallPostId, event.wallFeedItemId, event.wallContextId, event.wallComment.commentId,
                    event.wallType, callback);
        } else {
            CampusConfig.getInstance(this).deleteWallCommentLike(event.wallFeedItemId, event.wallComment.commentId, callback);
        }
    }

    /**
     * Sends the delete when online and the wall type matches. This method does not change
     * mWallCommentsList; on success it only updates the comment count and its label.
     */
    public void onEvent(@NonNull WallCommentRemoveEvent event) {
        if (!Utils.isOnline(this)) {
            return;
        }

        if (!event.wallType.equalsIgnoreCase(mWallType)) {
            return;
        }

        CampusConfig.getInstance(this)
                .deleteWallComment(
                        WallUtils.getWallContextId(this, mWallPost, mWallType),
                        event.wallComment.commentId,
                        event.wallFeedItemId,
                        event.wallType,
                        new ActivityHandledDataRequestCallback<BaseResponse<Void>>(WallCommentsActivity.this, WallCommentsActivity.this) {
                            @Override
                            public void onHandledResult(BaseResponse<Void> response) {
                                // The guard keeps the count from going below zero, e.g. 0 stays 0.
                                if (mWallPost.num_of_comments > 0) {
                                    mWallPost.num_of_comments--;
                                }
                                WallUtils.processRecommendations(WallCommentsActivity.this, mWallPost, recommendedText);
                            }

                            @Override
                            public void onHandledException(Exception e) {

                            }
                        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pack throws if mWallPost or mWallType is null, so both must be set before the activity
        // can be saved.
        AutoBundle.pack(this, outState);
    }

    @Override
    public void setEmptyView(String error) {
        //do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit with the same trimmed non-empty rule used in initData.
        commentButton.setEnabled(addCommentView.getText().toString().trim().length() > 0);
    }


    @Override
    public void onLinkClicked(LinkRoutingContainer linkRoutingContainer) {
        final String url = linkRoutingContainer.getUrl();
        final CustomLinkMovementMethod.LMSPageContainer container = linkRoutingContainer.getType();
        final Map params = url.contains("?") ?
                Utils.getQueryMap(url.substring(url.indexOf("?") + 1)) : null;

        if (params == null) {
            return;
        }


        switch (container.LMSType) {
            case Courses:
                // A non-empty course_id is copied into id, so both link forms are matched through
                // id below.
                if (params.get("course_id") != null && !((String) params.get("course_id")).isEmpty()) {
                    params.put("id", params.get("course_id"));
                }
                showPopupLoadingBar();
                // Fetches the user's courses and opens the one whose id equals the link's id,
                // passing the link's group. If no course matches, an access error toast is shown.
                CampusConfig.getInstance(this).getMyCoursesRequest(true, "all", new ActivityHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CoursesDTO> response) {
                        hideLoadingBar();
                        boolean courseOpened = false;
                        for (CoursesDTO courseDTO : response.body) {
                            if (params.get("id") != null && courseDTO.id == Integer.valueOf((String) params.get("id"))) {
                                RoutingManager.openCourse(courseDTO.fullname, courseDTO.shortname,
                                        (String) params.get("id"),
                                        (String) params.get("group"),
                                        WallCommentsActivity.this, TAG, 0);
                                courseOpened = true;
                                break;
                            }
                        }
                        if (!courseOpened) {
                            RoutingManager.redirectionErrorToast(WallCommentsActivity.this, getString(R.string.course_no_access_error));
                        }
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        hideLoadingBar();
                    }
                });
                break;


            case Groups:
                showPopupLoadingBar();
                // Looks up the group from the link's type and groupid, with "0" as the third
                // argument, and opens the first group in the response.
                CampusConfig.getInstance(this).getGroups((String) params.get("type"),
                        (String) params.get("groupid"), "0",
                        new ActivityHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {

                            @Override
                            public void onHandledResult(BaseResponse<GroupDTO> response) {
                                hideLoadingBar();
                                RoutingManager.openGroup(WallCommentsActivity.this, response.body[0], TAG);
                                setLoading(false);
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                hideLoadingBar();
                                setLoading(false);
                                CampusLogger.logE(TAG, e.toString());
                            }
                        });
                break;

            case Content:
                // Two requests in a row: first the module id is resolved to a course id and
                // section number, then that course's coursework is loaded and the module is
                // searched for in that section.
                final String id = (String) params.get("id");

                showPopupLoadingBar();

                CampusConfig.getInstance(this)
                        .getCourseIdByModuleId(id, container.contentType, new ActivityHandledDataRequestCallback<BaseResponse<CourseRoutingDTO>>(this, this) {
                            @Override
                            public void onHandledResult(final BaseResponse<CourseRoutingDTO> response) {
                                final CourseRoutingDTO contentDto = response.body[0];

                                CampusConfig.getInstance(WallCommentsActivity.this)
                                        .getCourseworkRequest(
                                                contentDto.courseid,
                                                new ActivityHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(WallCommentsActivity.this, WallCommentsActivity.this) {
                                                    @Override
                                                    public void onHandledResult(BaseResponse<CourseworkDTO> response) {
                                                        hideLoadingBar();

                                                        // Counts the module's 1-based position in its
                                                        // section, e.g. the third module gives 3, and passes
                                                        // it to openContent.
                                                        int i = 1;
                                                        // sectionnum from the first response is used
                                                        // directly as the index into the coursework body.
                                                        for (CourseModulesDTO courseModulesDTO : response.body[contentDto.sectionnum].modules) {
                                                            if (courseModulesDTO.moduleid == Integer.valueOf(id)) {
                                                                RoutingManager.openContent(WallCommentsActivity.this, courseModulesDTO, contentDto.courseid, contentDto.sectionnum, i);
                                                                break;
                                                            }
                                                            i++;
                                                        }
                                                    }

                                                    @Override
                                                    public void onHandledException(Exception e) {
                                                        hideLoadingBar();
                                                        CampusLogger.logE(TAG, e.toString());
                                                    }
                                                });

                            }

                            @Override
                            public void onHandledException(Exception e) {
                                hideLoadingBar();
                                CampusLogger.logE(TAG, e.toString());
                            }
                        });


                break;
            case Profile:
                // Profile links need a numeric id; a link without one is ignored.
                try {
                    RoutingManager.openProfile(this, Integer.valueOf((String) params.get("id")));
                } catch (NumberFormatException e) {
                    CampusLogger.logE(TAG, e.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUnsupportedLinkClicked(String link) {
        // Links not recognised as pages of the app open in the external browser.
        RoutingManager.openExternalBrowser(this, link);
    }

    @Override
    public void onEmailLinkClicked(String email) {
        // Email links are handed to RoutingManager to open an email app.
        RoutingManager.onEmailShouldOpen(this, email);
    }
}
