/*
 * Shows a discussion in a RecyclerView. Each entry of the held comment list is treated as an
 * answer (a UserItem) when its commentType is ANSWER_TYPE and as a comment on an answer (a
 * CommentItem) otherwise, and onBindViewHolder fills one item layout differently for each kind. An
 * optional header view and an optional first-comment view are moved into the holder created for
 * position 0. Recommending, replying, deleting, fullscreen switches and progress dialogs are
 * passed to the OnDiscussionListener along with the item's position, while profiles and
 * recommender lists are opened directly. File downloads run here, using a worker thread and a
 * Handler that returns results to the thread that built the adapter, and the adapter remembers the
 * last video that started so that only one plays at a time.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.util.CustomImageLoader;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.SquareKalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NativeContentDiscussionAdapter extends RecyclerView.Adapter<NativeContentDiscussionAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so changes the caller makes are seen here on the next
     * bind or count; getLastPosForComment also walks it by index.
     */
    private List<BaseCommentItem> mComments;
    /**
     * Current user's id, compared case-insensitively with authors and recommenders to mark own
     * rows, own recommendations and deletable comments.
     */
    private String mUserId;
    private Context mContext;
    private OnDiscussionListener mOnDiscussionListener;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter;
     * download callbacks use it to reach that thread.
     */
    private Handler mHandler;
    private BitmapNetworkCache mBitmapNetworkCache;

    /**
     * Header and first-comment views supplied by the caller; either one being non-null makes
     * position 0 a view type of its own.
     */
    private View mHeaderView;
    private View mFirstCommentView;

    /**
     * Content type read once at construction; it chooses between the BLT_TYPE and
     * CARNEGIE_HALL_TYPE behaviours for every row and download.
     */
    private int mDataType;

    /**
     * Video player that most recently reported it was playing, shared by all holders so another
     * player can be paused when a new one starts.
     */
    private KalturaVideoHolder mCurrentVideoView;

    /**
     * Set when a comment video switches fullscreen mode and cleared by the next prepared callback
     * of a comment video, which then starts playback; one flag is shared by all rows.
     */
    private boolean isPreparedFromFullscreen = false;

    /**
     * Callbacks through which the host builds and fills custom answer views and carries out the
     * actions chosen in a row; every call site checks for a null listener first.
     */
    public interface OnDiscussionListener {

        View createCustomView();

        void setAnswerForCustomView(View view, NativeContentAnswerItem answerItem, boolean lastQuestionState);

        void onRecommendationChanged(String answerId, String recommendId, String method, int pos);
        void onPostComment(String answerId, int pos);
        void onRemoveComment(String answerId, String commentId, int pos);
        void onFullscreenModeSwitched(KalturaVideoHolder videoHolderView, boolean isFullscreen);
        void onChangeVideoSpeedForDiscussion();
        void onHideDialog();
        void onShowDialog(int titleId);
        DiscussionAnswer getUserAnswer(NativeContentAnswerItem answerItem);
    }

    /**
     * The current content item must already be set in NativeContentHelper, because its type is
     * read here without a null check.
     */
    public NativeContentDiscussionAdapter(Context context,
                                          View headerView,
                                          View firstCommentView,
                                          List<BaseCommentItem> list,
                                          String userId,
                                          OnDiscussionListener onDiscussionListener
    ) {
        mContext = context;
        mHeaderView = headerView;
        mFirstCommentView = firstCommentView;
        mComments = list;
        mUserId = userId;
        mOnDiscussionListener = onDiscussionListener;
        mHandler = new Handler();
        mBitmapNetworkCache = new BitmapNetworkCache();
        mDataType = NativeContentHelper.getInstance().getContentItem().getType();
    }

    @Override
    @NonNull
    public NativeContentDiscussionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType only decides what is added to it below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_discussion, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        boolean needCustomView = true;
        // A View can have only one parent, so the header and first-comment views are removed from
        // any earlier parent before being added; this lets a new holder for position 0 take them
        // over.
        if (viewType == 0) {
            if (mHeaderView != null) {
                ViewParent viewParent = mHeaderView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(mHeaderView);
                }
                viewHolder.headerLayout.addView(mHeaderView);
            }
            if (mFirstCommentView != null) {
                ViewParent viewParent = mFirstCommentView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(mFirstCommentView);
                }
                viewHolder.mContentLayout.addView(mFirstCommentView);
                // With a first-comment view in place the row needs no custom view, so child 0 of
                // mContentLayout stays that view.
                needCustomView = false;
            }
            // Body text and video are hidden so the position-0 row shows only the supplied views.
            viewHolder.mContentLayout.setVisibility(View.VISIBLE);
            viewHolder.mVideoLayout.setVisibility(View.GONE);
            viewHolder.mBodyText.setVisibility(View.GONE);
        }
        // Rows of type 1, and a position-0 row that has only a header, get a custom view from the
        // listener; onBindViewHolder later finds it as child 0 of mContentLayout.
        if (mOnDiscussionListener != null && needCustomView) {
            View customView = mOnDiscussionListener.createCustomView();
            if (customView != null) {
                // Gives the custom view an id taken from the object's hash code before it is added
                // to the row.
                customView.setId(customView.hashCode());
                viewHolder.mContentLayout.addView(customView);
            }
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 only when a header or first-comment view exists; every other
        // position is type 1. For example, with no header and no first-comment view, position 0 is
        // type 1 like any other row.
        int viewType = 1;
        if (position == 0 && (mHeaderView != null || mFirstCommentView != null)) {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int pos) {
        final int finalPos = pos;
        final BaseCommentItem comment = mComments.get(pos);

        // Holders are recycled, so every visibility and listener that some path changes is set
        // again at the top of each bind. The top layout shows for non-comment rows after position
        // 0; the top line is hidden only for comment rows after position 0; the reply area shows
        // only on answers.
        holder.mTopLayout.setVisibility((pos != 0 && comment.commentType != BaseCommentItem.COMMENT_TYPE) ? View.VISIBLE : View.GONE);
        holder.mTopLine.setVisibility((pos > 0 && comment.commentType == BaseCommentItem.COMMENT_TYPE) ? View.GONE : View.VISIBLE);
        holder.mCommentLayout.setVisibility(mComments.get(pos).commentType == BaseCommentItem.ANSWER_TYPE ? View.VISIBLE : View.GONE);

        // Resets the text colour and click listener, because a file row sets a different colour
        // and a download listener on this same view.
        holder.mBodyText.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_title));
        holder.mBodyText.setOnClickListener(null);

        holder.recommendLayout.setVisibility(View.VISIBLE);
        holder.deleteCommentLayout.setVisibility(View.VISIBLE);

        View customView = null;
        // For a type-1 row, child 0 is the listener's custom view; for a position-0 row it may be
        // the header-only custom view or the first-comment view.
        if (holder.mContentLayout.getChildCount() > 0) {
            customView = holder.mContentLayout.getChildAt(0);
        }
        if (comment.commentType == BaseCommentItem.ANSWER_TYPE) {
            final UserItem commentItem = (UserItem) comment;
            // A count of -1 hides both the recommend and delete areas for this answer.
            if (commentItem.numRecommendations == -1) {
                holder.recommendLayout.setVisibility(View.GONE);
                holder.deleteCommentLayout.setVisibility(View.GONE);
            }

            // The answer's time comes from its first answer entry; with no entries an empty string
            // is converted instead.
            String date = "";
            if (commentItem.answer != null && commentItem.answer.getAnswers() != null && !commentItem.answer.getAnswers().isEmpty()) {
                date = commentItem.answer.getAnswers().get(0).getTimestamp();
            }
            // An empty permission is passed, so answer authors are never labelled as instructors;
            // only the current user gets the "you" label.
            setUserData(holder, commentItem, "", DateUtils.getNativeBltDateTime(date));

            holder.mRecommendText.setText(String.valueOf(commentItem.numRecommendations));

            // A non-empty id means the current user has already recommended this answer, which
            // selects the filled icon.
            if (!getMyRecommendationId(commentItem.recommendations).isEmpty()) {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_recommend);
            } else {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_not_recommend);
            }

            // The recommenders list opens only for BLT_TYPE content and only when there is at
            // least one recommendation; otherwise a listener left over from a recycled row is
            // cleared.
            if (commentItem.numRecommendations > 0 && mDataType == NativeContentItem.BLT_TYPE) {
                holder.mRecommendText.setOnClickListener(view -> startLikesActivity(commentItem.recommendations));
            } else {
                holder.mRecommendText.setOnClickListener(null);
            }

            holder.mImageRecommend.setOnClickListener(view -> {
                if (mOnDiscussionListener == null) {
                    return;
                }
                // For BLT_TYPE the first answer entry's id is sent together with the current
                // user's recommendation id, or an empty string if there is none; other types send
                // only the item id.
                if (mDataType == NativeContentItem.BLT_TYPE) {
                    if (commentItem.answer != null) {
                        mOnDiscussionListener.onRecommendationChanged(getAnswerId(commentItem.answer.getAnswers()),
                                                                      "",
                                                                      getMyRecommendationId(commentItem.recommendations),
                                                                      finalPos);
                    }
                } else {
                    mOnDiscussionListener.onRecommendationChanged(commentItem.id, "", "", finalPos);
                }
            });
            holder.mCommentLayout.setOnClickListener(view -> {
                if (mOnDiscussionListener == null) {
                    return;
                }
                if (mDataType == NativeContentItem.BLT_TYPE) {
                    if (commentItem.answer != null) {
                        // getLastPosForComment gives the index of the last row belonging to this
                        // answer, so the listener receives the end of the answer's reply block
                        // rather than the answer's own position.
                        mOnDiscussionListener.onPostComment(getAnswerId(commentItem.answer.getAnswers()),
                                                            getLastPosForComment(finalPos));
                    }
                } else {
                    mOnDiscussionListener.onPostComment(commentItem.id, getLastPosForComment(finalPos));
                }
            });
            // Position 0 is filled by the first-comment view when one exists; in every other case
            // the answer body is shown only when a listener can supply it.
            if ((finalPos != 0 || mFirstCommentView == null) && mOnDiscussionListener != null) {
                if (customView != null) {
                    holder.mBodyText.setVisibility(View.GONE);
                    holder.mContentLayout.setVisibility(View.VISIBLE);
                    holder.mVideoLayout.setVisibility(View.GONE);
                    // The third argument is true only for the row at position 0.
                    mOnDiscussionListener.setAnswerForCustomView(customView,
                                                                 commentItem.answer,
                                                                 finalPos == 0);
                } else {
                    // Without a custom view, the listener turns the answer into a
                    // DiscussionAnswer, checked in this order: a video URL, then a file id, then
                    // plain answer text.
                    DiscussionAnswer discussionAnswer = mOnDiscussionListener.getUserAnswer(commentItem.answer);
                    if (!TextUtils.isEmpty(discussionAnswer.videoUrl)) {
                        holder.mBodyText.setVisibility(View.GONE);
                        holder.mContentLayout.setVisibility(View.GONE);
                        holder.mVideoLayout.setVisibility(View.VISIBLE);

                        holder.mVideoView.loadVideo(discussionAnswer.videoUrl);
                        holder.mVideoView.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
                            @Override
                            public void onVideoPositionChanged(int position) {

                            }

                            @Override
                            public void onFullscreenModeSwitched(boolean flag) {
                                if (mOnDiscussionListener != null) {
                                    mOnDiscussionListener.onFullscreenModeSwitched(holder.mVideoView,flag);
                                }
                            }

                            @Override
                            public void onChangeVideoSpeedClick() {
                                if (mOnDiscussionListener != null) {
                                    mOnDiscussionListener.onChangeVideoSpeedForDiscussion();
                                }
                            }
                        });
                        // Starting this player pauses the one that played before it, unless it is
                        // the same player, and then records this one as current.
                        holder.mVideoView.setOnPlayListener(isPlaying -> {
                            if (isPlaying) {
                                if (mCurrentVideoView != null && !mCurrentVideoView.equals(holder.mVideoView)) {
                                    mCurrentVideoView.pause();
                                }
                                mCurrentVideoView = holder.mVideoView;
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(discussionAnswer.fileId)) {
                            holder.mBodyText.setText(R.string.native_content_discussion_download_file);
                            holder.mBodyText.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_discussion_second_color));
                            // A file answer shows a fixed download label in the second colour, and
                            // a tap starts downloadFile for its id.
                            holder.mBodyText.setOnClickListener(view -> downloadFile(discussionAnswer.fileId));
                        } else {
                            holder.mBodyText.setText(discussionAnswer.answer);
                        }
                        holder.mBodyText.setVisibility(View.VISIBLE);
                        holder.mContentLayout.setVisibility(View.GONE);
                        holder.mVideoLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Answers never show the delete control; it is offered only on the user's own comments
            // below.
            holder.mDeleteLayout.setVisibility(View.GONE);
        } else {
            // Every row whose type is not ANSWER_TYPE is assumed to be a CommentItem; the cast
            // fails for any other subclass.
            CommentItem commentItem = (CommentItem) comment;
            setUserData(holder, commentItem.user, commentItem.permissions, commentItem.timestamp);
            holder.mRecommendText.setText(String.valueOf(commentItem.numRecommendations));

            if (!getMyRecommendationId(commentItem.recommendations).isEmpty()) {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_recommend);
            } else {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_not_recommend);
            }

            if (commentItem.numRecommendations > 0 && mDataType == NativeContentItem.BLT_TYPE) {
                holder.mRecommendText.setOnClickListener(view -> startLikesActivity(commentItem.recommendations));
            } else {
                holder.mRecommendText.setOnClickListener(null);
            }

            holder.mImageRecommend.setOnClickListener(view -> {
                if (mOnDiscussionListener == null) {
                    return;
                }
                if (mDataType == NativeContentItem.BLT_TYPE) {
                    // For BLT_TYPE the parent answer id, this comment's id and the user's
                    // recommendation id are sent; for other types only the comment id is sent.
                    mOnDiscussionListener.onRecommendationChanged(commentItem.parentId,
                                                                  commentItem.id,
                                                                  getMyRecommendationId(commentItem.recommendations),
                                                                  finalPos);
                } else {
                    mOnDiscussionListener.onRecommendationChanged(commentItem.id, "", "", finalPos);
                }
            });
            holder.mCommentLayout.setOnClickListener(view -> {
                if (mOnDiscussionListener != null) {
                    // A reply to a comment targets its parent answer, and the position is still
                    // the end of that answer's reply block.
                    mOnDiscussionListener.onPostComment(commentItem.parentId, getLastPosForComment(finalPos));
                }
            });
            // Only the author can delete, and only for BLT_TYPE content.
            if (commentItem.user.id.equalsIgnoreCase(mUserId) && mDataType == NativeContentItem.BLT_TYPE) {
                holder.mDeleteLayout.setVisibility(View.VISIBLE);
                holder.mDeleteLayout.setOnClickListener(view -> {
                    // When offline, a warning is shown and the confirmation dialog is skipped, so
                    // onRemoveComment is never reached.
                    if (!Utils.isOnline(mContext)) {
                        new MaterialDialogWrapper.Builder(mContext)
                                .withTitle(R.string.alert_warning_title)
                                .withText(R.string.native_content_discussion_delete_required)
                                .withPositiveButton(R.string.ok)
                                .withAutoDismiss(true)
                                .build()
                                .show();
                        return;
                    }
                    new MaterialDialogWrapper.Builder(mContext)
                            .withTitle(R.string.alert_warning_title)
                            .withText(R.string.native_content_discussion_delete_dialog_text)
                            .withNegativeButton(R.string.cancel)
                            .withPositiveButton(R.string.delete)
                            .withCallback(() -> {
                                if (mOnDiscussionListener != null) {
                                    mOnDiscussionListener.onRemoveComment(commentItem.parentId,
                                                                          commentItem.id,
                                                                          finalPos);
                                }
                            })
                            .withAutoDismiss(true)
                            .build()
                            .show();
                });
            } else {
                holder.mDeleteLayout.setVisibility(View.GONE);
            }

            // Text takes priority: the video is used only when the body is empty and the first
            // attachment's contentType is "video"; any other first attachment leaves the row with
            // neither text nor video.
            if (!TextUtils.isEmpty(commentItem.body)) {
                Utils.setSpannedTextToTextView(mContext, commentItem.body, holder.mBodyText);

                holder.mBodyText.setVisibility(View.VISIBLE);
                holder.mVideoLayout.setVisibility(View.GONE);
            } else if (commentItem.attachments != null && !commentItem.attachments.isEmpty() && commentItem.attachments.get(0).contentType.equals("video")) {
                holder.mBodyText.setVisibility(View.GONE);
                holder.mVideoLayout.setVisibility(View.VISIBLE);

                holder.mVideoView.loadVideo(commentItem.attachments.get(0).data);
                holder.mVideoView.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
                    @Override
                    public void onVideoPositionChanged(int position) {

                    }

                    @Override
                    public void onFullscreenModeSwitched(boolean flag) {
                        // Remembers the mode switch so that the next prepared callback starts
                        // playback on its own instead of waiting for a tap.
                        isPreparedFromFullscreen = true;
                        if (mOnDiscussionListener != null) {
                            mOnDiscussionListener.onFullscreenModeSwitched(holder.mVideoView,flag);
                        }
                    }

                    @Override
                    public void onChangeVideoSpeedClick() {
                        if (mOnDiscussionListener != null) {
                            mOnDiscussionListener.onChangeVideoSpeedForDiscussion();
                        }
                    }
                });
                holder.mVideoView.setOnPlayListener(isPlaying -> {
                    if (isPlaying) {
                        if (mCurrentVideoView != null && !mCurrentVideoView.equals(holder.mVideoView)) {
                            mCurrentVideoView.pause();
                        }
                        mCurrentVideoView = holder.mVideoView;
                    }
                });
                // Fires when the player is prepared; the flag is cleared before start so that only
                // one prepare resumes playback after a switch.
                holder.mVideoView.setOnPreparedListener(mp -> {
                    if (isPreparedFromFullscreen) {
                        isPreparedFromFullscreen = false;
                        holder.mVideoView.start();
                    }
                });
            } else {
                holder.mBodyText.setVisibility(View.GONE);
                holder.mVideoLayout.setVisibility(View.GONE);
            }

            // Comment rows never show the custom or first-comment content.
            holder.mContentLayout.setVisibility(View.GONE);
        }

        // Rows that end up without a video release the player, including a recycled holder that
        // played a video for an earlier item.
        if (holder.mVideoLayout.getVisibility() == View.GONE) {
            holder.mVideoView.release();
        }
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    /**
     * Fills name, role label, avatar, date and the profile tap for one author.
     */
    private void setUserData(ViewHolder holder, UserItem user, String permission, long date) {
        String userName = user.name;
        String who = "";

        // timestamps in seconds are converted to milliseconds
        if (String.valueOf(date).length() == 10) {
            date = date * 1000;
        }

        // The "you" label comes before the instructor label, so the user's own rows never show the
        // instructor label.
        if (user.id.equalsIgnoreCase(mUserId)) {
            who = mContext.getString(R.string.native_content_discussion_you);
        } else if (permission.equals("teacher")) {
            who = mContext.getString(R.string.native_content_discussion_instructor);
        }

        holder.mUserNameText.setText(userName);
        holder.mWhoIsTextView.setText(who);

        // A new loader is built for each bind from the shared request queue and the adapter's
        // bitmap cache, and it is also given the user name and the root URL.
        CustomImageLoader loader = new CustomImageLoader(CampusConfig.getInstance(mContext).getRequestQueue(), mBitmapNetworkCache,
                                                         holder.mAvatar, userName, CampusConfig.getInstance(mContext).getRootURL());
        holder.mAvatar.setImageUrl(user.thumbnailUrl, loader);

        holder.mDateTextView.setText(date == -1 ? "" : DateUtils.getNativeBltDiscussionTime(date));

        // The profile tap is set only for BLT_TYPE content; since the type is fixed per adapter,
        // recycled holders are never left with a tap from another type.
        if (mDataType == NativeContentItem.BLT_TYPE) {
            holder.mProfileLayout.setOnClickListener(view -> {
                try {
                    // An id that is not an integer throws NumberFormatException, which is caught,
                    // so the tap then does nothing.
                    mContext.startActivity(ProfileActivityAutoBundle.builder().mUserId(Integer.valueOf(user.id)).build(mContext));
                } catch (Exception e) {
                    //ignore
                }
            });
        }
    }

    /**
     * Returns the id of the current user's recommendation, or "" when the list is null or has no
     * entry by that user. The result both picks the icon and is passed to onRecommendationChanged.
     */
    private String getMyRecommendationId(List<RecommendationItem> recommendations) {
        if (recommendations == null) {
            return "";
        }
        for (RecommendationItem item: recommendations) {
            if (item.userId.equalsIgnoreCase(mUserId)) {
                return item.id;
            }
        }

        return "";
    }

    /**
     * Id of the first answer entry, or "" for a null or empty list.
     */
    private String getAnswerId(List<NativeContentAnswerItem.AnswerItem> answers) {
        if (answers != null && !answers.isEmpty()) {
            return answers.get(0).get_id();
        }

        return "";
    }

    /**
     * Returns the index just before the first answer found after pos, or the last index if no
     * answer follows. With types [answer, comment, comment, answer, comment], pos 0 gives 2 and
     * pos 3 gives 4.
     */
    private int getLastPosForComment(int pos) {
        int lastPos = -1;
        for (int i = pos + 1; i < mComments.size(); i++) {
            if (mComments.get(i).commentType == BaseCommentItem.ANSWER_TYPE) {
                lastPos = i - 1;
                break;
            }
        }

        if (lastPos == -1) {
            lastPos = mComments.size() - 1;
        }

        return lastPos;
    }

    /**
     * Builds the list of recommenders for the users screen. Entries without a user are skipped,
     * and so are those whose id is not an integer, because the exception from Integer.valueOf is
     * caught.
     */
    private void startLikesActivity(List<RecommendationItem> recommendations) {
        List<WallLikeDTO> likeList = new ArrayList<>();
        for (RecommendationItem recommendation: recommendations) {
            UserItem user = recommendation.user;
            if (user != null) {
                try {
                    likeList.add(new WallLikeDTO(Integer.valueOf(user.id), user.name, user.thumbnailUrl));
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        RoutingManager.openUsersList(mContext, likeList, true);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching ViewBinding
     * class, so they are non-null once the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_layout) LinearLayout mTopLayout;
        @BindView(R.id.top_line) LinearLayout mTopLine;
        @BindView(R.id.user_name) TextView mUserNameText;
        @BindView(R.id.body) TextView mBodyText;
        @BindView(R.id.video_layout) LinearLayout mVideoLayout;
        @BindView(R.id.video_view) KalturaVideoHolder mVideoView;
        @BindView(R.id.avatar) SquareKalturaImage mAvatar;
        @BindView(R.id.image_recommend) ImageView mImageRecommend;
        @BindView(R.id.recommend) TextView mRecommendText;
        @BindView(R.id.comment_layout) LinearLayout mCommentLayout;
        @BindView(R.id.delete_layout) LinearLayout mDeleteLayout;
        @BindView(R.id.content) LinearLayout mContentLayout;
        @BindView(R.id.who_is) TextView mWhoIsTextView;
        @BindView(R.id.date) TextView mDateTextView;
        @BindView(R.id.profile) LinearLayout mProfileLayout;
        @BindView(R.id.recommend_layout) LinearLayout recommendLayout;
        @BindView(R.id.delete_comment_layout) RelativeLayout deleteCommentLayout;
        @BindView(R.id.header_layout) FrameLayout headerLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private void downloadFile(final String fileId) {
        // Carnegie Hall content: the file is resolved through its manifest
        if (mDataType == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mOnDiscussionListener != null) {
                mHandler.post(() -> mOnDiscussionListener.onShowDialog(0));
            }

            // Strips the scheme-like prefix so that only the bare file id is sent in the request.
            final String fileUuid = fileId.replace("files://", "");
            CampusConfig.getInstance(mContext).getCarnegieHallManifest(fileUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
                @Override
                public void onSuccess(CarnegieHallMetadata data) {
                    // The dialog is hidden after this call even when the manifest has no sources
                    // and nothing is downloaded.
                    downloadCarnegieHallFile(data, fileUuid);
                    if (mOnDiscussionListener != null) {
                        mHandler.post(() -> mOnDiscussionListener.onHideDialog());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (mOnDiscussionListener != null) {
                        mHandler.post(() -> mOnDiscussionListener.onHideDialog());
                    }
                    // Failure posts the not-found toast through the Handler after the dialog is
                    // hidden.
                    mHandler.post(() -> Toast.makeText(mContext,
                            R.string.native_content_discussion_file_not_found, Toast.LENGTH_SHORT).show());
                }
            });
            return;
        }

        // Other types download from the site's files API; the save name is read from the response
        // headers first and then handed to FileDownloadHandler.
        String fileUrl = CampusConfig.getInstance(mContext).getSite() + "api/files/" + fileId;
        getFileNameFromUrl(fileUrl, name -> new FileDownloadHandler(null, mContext, fileUrl, name).load());
    }

    /**
     * Uses only the first source. For a manifest named notes whose first source has extension pdf,
     * the file is saved as notes.pdf, and the request URL carries that source's label as a query
     * parameter. A null manifest or an empty or null source list returns without any message.
     */
    private void downloadCarnegieHallFile(CarnegieHallMetadata data, String fileId) {
        if (data == null || data.getSources() == null || data.getSources().isEmpty()) {
            return;
        }

        CarnegieHallMetadata.Source source = data.getSources().get(0);

        String requestUrl = CampusConfig.getInstance(mContext).getSite() + "content/files-api/files/" + fileId + "?label=" + source.getLabel();
        new FileDownloadHandler(source.getExtension(), mContext, requestUrl, data.getName() + "." + source.getExtension()).load();
    }

    /**
     * Opens the URL on a new thread so that the network call stays off the thread that posts to
     * the UI, then posts the name, or a not-found toast, back through mHandler.
     */
    private void getFileNameFromUrl(String fileUrl, NativeContentFileUploadFragment.OnGetFileNameListener listener) {
        if (mOnDiscussionListener != null) {
            mHandler.post(() -> mOnDiscussionListener.onShowDialog(0));
        }
        Thread thread = new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                // Sends a request header whose name comes from a string resource and whose value
                // is the referrer from NativeContentUtils.
                connection.addRequestProperty(mContext.getString(R.string.file_downloader_ref), NativeContentUtils.getReferrer(mContext));
                connection.connect();

                // A missing Content-Disposition header makes content null; the resulting exception
                // is caught and shown as the not-found toast.
                String content = connection.getHeaderField("Content-Disposition");
                int startIndex = content.indexOf("filename=\"");
                // Skips the 10 characters of filename=" and drops the final closing quote. For
                // attachment; filename="a.pdf" the match is at 12, so the name runs from 22 to
                // length 28 minus 1, giving a.pdf.
                String fileName = content.substring(startIndex + 10, content.length() - 1);

                mHandler.post(() -> listener.onHaveNewName(fileName));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                mHandler.post(() -> Toast.makeText(mContext,
                                                   R.string.native_content_discussion_file_not_found,
                                                   Toast.LENGTH_SHORT)
                                         .show());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Runs after the finally block on both success and failure, so the wait dialog posted
            // at the start is always hidden.
            if (mOnDiscussionListener != null) {
                mHandler.post(() -> mOnDiscussionListener.onHideDialog());
            }
        });
        thread.start();
    }

    /**
     * Answer content returned by the listener; every field starts as an empty string so the
     * TextUtils.isEmpty checks in onBindViewHolder choose the text path unless a video URL or file
     * id is set.
     */
    public static class DiscussionAnswer {
        public String answer = "";
        public String videoUrl = "";
        public String fileId = "";
    }
}
