/*
 * Base class for lesson card fragments. onAttach keeps whichever callback interfaces the host
 * activity implements. onCreate(Bundle) hands off to the subclass's onCreate(), and onCreateView
 * inflates getContentId(). onViewCreated binds the views and shows the discussion at once when the
 * lesson already has comments; otherwise a DiscussionChangeEvent, delivered between onStart and
 * onStop, triggers it later. Discussion rows come either from NativeContentHelper or from a
 * Carnegie Hall submissions request, and both reach showDiscussion. The recommend, reply and
 * delete handlers then edit mComments at the adapter's row position and notify the adapter.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentDiscussionAdapter;
import com.ixletix.android.campus.domain.native_content.OnNativeBltListener;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.event.native_content.DiscussionChangeEvent;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.RecommendationResponseDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivityAutoBundle;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lesson card fragments: inflates getContentId(), binds the views, and shows the
 * card's discussion (own answer first, then classmates' answers and replies) in the optional
 * discussion list, with recommend, reply and delete.
 */
public abstract class NativeContentBaseFragment extends Fragment implements NativeContentDiscussionAdapter.OnDiscussionListener {

    private static final String TAG = NativeContentBaseFragment.class.getSimpleName();
    /**
     * Links startActivityForResult in onPostComment to onActivityResult; results with any other
     * request code are ignored.
     */
    private static final int REQUEST_POST_COMMENT = 301;

    /**
     * Nullable binding: a layout without discussion_recycler leaves this null, and every
     * discussion path checks it first.
     */
    @Nullable
    @BindView(R.id.discussion_recycler)
    protected RecyclerView mDiscussionRecycler;

    protected Context mContext;
    protected OnNativeBltListener mOnNativeBltListener;
    protected AbstractMediaSelectActivity mAbstractMediaSelectActivity;
    protected KalturaVideoHolder.ToggledFullscreenCallback mToggledFullscreenCallback;

    private Unbinder mUnbinder;
    /**
     * The list handed to the adapter. The recommend, post and delete handlers edit it by the
     * adapter's row position, then notify the adapter.
     */
    private List<BaseCommentItem> mComments;
    private NativeContentDiscussionAdapter mDiscussionAdapter;
    /**
     * The discussion video currently in fullscreen. onFullscreenModeSwitched sets it, and an
     * EXIT_FROM_FULLSCREEN_TYPE event resets it.
     */
    private KalturaVideoHolder mFullscreenDiscussionVideo;

    /**
     * Runs from onCreate(Bundle): reads the arguments and the lesson data.
     */
    public abstract void onCreate();

    @LayoutRes
    protected abstract int getContentId();

    /**
     * -1 means the card has no position in the lesson data. showBltDiscussion and
     * loadCarnegieHallSubmissions then do nothing, and getUserAnswer treats every answer as plain
     * text.
     */
    protected int getCardPosition() {
        return -1;
    }

    @Nullable
    protected View getHeaderView() {
        // Passed to the discussion adapter as its header view; null by default.
        return null;
    }

    /**
     * The card's own content, shown as the first row of the discussion in place of the answer.
     */
    @Nullable
    protected View getViewForFirstComment() {
        return null;
    }

    public void onGetCarnegieHallAnswer() {
    }

    public boolean onBackButtonPressed() {
        return false;
    }

    /**
     * A video uploaded after the lesson was submitted: only the upload dialog is closed.
     */
    public void onVideoUploaded(String url) {
        // Nothing else happens with the url here.
        onHideDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Each callback interface is optional. A host that does not implement one leaves that
        // field null, and every use checks for null.
        if (context instanceof OnNativeBltListener) {
            mOnNativeBltListener = (OnNativeBltListener) context;
        }
        if (context instanceof AbstractMediaSelectActivity) {
            mAbstractMediaSelectActivity = (AbstractMediaSelectActivity) context;
        }
        if (context instanceof KalturaVideoHolder.ToggledFullscreenCallback) {
            mToggledFullscreenCallback = (KalturaVideoHolder.ToggledFullscreenCallback) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so callbacks that arrive after detach, such as request responses calling
        // onHideDialog, do not reach the old activity.
        mOnNativeBltListener = null;
        mAbstractMediaSelectActivity = null;
        mToggledFullscreenCallback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass setup runs after the framework's onCreate and before any view exists.
        onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the view itself.
        return inflater.inflate(getContentId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because mDiscussionRecycler is only assigned by this binding.
        mUnbinder = ButterKnife.bind(this, view);
        if (mDiscussionRecycler != null) {
            mDiscussionRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        }
        // Shows the discussion at once if the helper already has comments; otherwise an INIT_TYPE
        // event shows it later.
        if (isBltContent() && NativeContentHelper.getInstance().hasComments()) {
            showBltDiscussion();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops the same subscriber being registered twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Events are only received between onStart and onStop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The adapter and the fullscreen video belong to the destroyed layout, so they are dropped
        // with the bindings. mComments is kept.
        mDiscussionAdapter = null;
        mFullscreenDiscussionVideo = null;
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    public void onEvent(@NonNull DiscussionChangeEvent event) {
        // Events can arrive after the view is destroyed, or for a layout that has no discussion
        // list.
        if (!isAdded() || mDiscussionRecycler == null) {
            return;
        }
        if (event.event == DiscussionChangeEvent.INIT_TYPE && isBltContent()) {
            showBltDiscussion();
        } else if (event.event == DiscussionChangeEvent.EXIT_FROM_FULLSCREEN_TYPE && mFullscreenDiscussionVideo != null) {
            mFullscreenDiscussionVideo.setFullscreen(false);
            mFullscreenDiscussionVideo = null;
        }
    }

    //region ====================== Discussion

    private boolean isBltContent() {
        // A null content item counts as not BLT.
        return NativeContentHelper.getInstance().getContentItem() != null
                && NativeContentHelper.getInstance().getContentItem().getType() == NativeContentItem.BLT_TYPE;
    }

    private void showBltDiscussion() {
        // A negative position means there is no card to look up comments for.
        if (getCardPosition() < 0) {
            return;
        }
        showDiscussion(NativeContentHelper.getInstance().getCommentsForCard(mContext, getCardPosition()),
                CampusConfig.getInstance(mContext).getUserIdString());
    }

    private void showDiscussion(List<BaseCommentItem> comments, String userId) {
        // A missing or empty list changes nothing: visibility, mComments and the previous adapter
        // all stay as they were.
        if (mDiscussionRecycler == null || comments == null || comments.isEmpty()) {
            return;
        }
        mComments = comments;
        // Each call makes a new adapter and asks the subclass again for its header and first-row
        // views.
        mDiscussionAdapter = new NativeContentDiscussionAdapter(mContext, getHeaderView(), getViewForFirstComment(),
                mComments, userId, this);
        mDiscussionRecycler.setAdapter(mDiscussionAdapter);
        mDiscussionRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the classmates' submissions of this Carnegie Hall card. False when nothing is loaded:
     * no discussion list, offline, or the card's answers are not shared.
     */
    public boolean loadCarnegieHallSubmissions(int segmentDataId, int elementDataId, int moduleId) {
        // The data item at the card position decides, through isDiscussion, whether answers are
        // shared. No request is sent when any check fails.
        if (mDiscussionRecycler == null || getCardPosition() < 0 || !Utils.isOnline(mContext)
                || NativeContentHelper.getInstance().getNativeContentData() == null
                || !NativeContentHelper.getInstance().getNativeContentData().get(getCardPosition()).isDiscussion()) {
            return false;
        }
        CampusConfig.getInstance(mContext).getCarnegieHallSubmissions(segmentDataId, elementDataId, moduleId,
                new HandledDataRequestCallback<List<CarnegieHallSubmissionDTO>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallSubmissionDTO> submissions) {
                        // The dialog is hidden even after detach, because onHideDialog checks the
                        // listener. Rows are only built while the fragment is added, since
                        // getString needs it.
                        onHideDialog();
                        if (isAdded()) {
                            // Carnegie Hall rows mark the current user by UUID, not by the numeric
                            // id used for BLT discussions.
                            showDiscussion(getCarnegieHallAnswers(submissions), CampusConfig.getInstance(mContext).getUserUUID());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        onHideDialog();
                    }
                });
        // true only means the request was started, not that any data arrived.
        return true;
    }

    /**
     * One answer row per submission, the user's own first. Carnegie Hall answers have no
     * recommendations (-1 hides that control).
     */
    private List<BaseCommentItem> getCarnegieHallAnswers(List<CarnegieHallSubmissionDTO> submissions) {
        List<BaseCommentItem> answers = new ArrayList<>();
        if (submissions == null) {
            return answers;
        }
        CampusConfig config = CampusConfig.getInstance(mContext);
        for (CarnegieHallSubmissionDTO submission : submissions) {
            // The user's own submission is matched by UUID, ignoring case.
            boolean isOwn = submission.userUuid != null && submission.userUuid.equalsIgnoreCase(config.getUserUUID());
            UserItem answer = new UserItem();
            answer.id = String.valueOf(submission.id);
            answer.name = isOwn ? config.getUserName() : getString(R.string.native_content_discussion_classmate);
            answer.thumbnailUrl = isOwn ? config.getUserPicture() : null;
            answer.numRecommendations = -1;
            answer.answer = new NativeContentAnswerItem();
            submission.copyToNativeContent(answer.answer);
            // Own answers go to index 0 and others are appended. Submissions A (classmate), B
            // (own), C (classmate) give [B, A, C].
            answers.add(isOwn ? 0 : answers.size(), answer);
        }
        return answers;
    }

    protected void scrollToFirstComment() {
        if (mDiscussionRecycler != null && mDiscussionAdapter != null) {
            // Scrolls only after a discussion has been shown, that is, once an adapter exists.
            mDiscussionRecycler.scrollToPosition(0);
        }
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void setAnswerForCustomView(View view, NativeContentAnswerItem answerItem, boolean lastQuestionState) {
    }

    @Override
    public NativeContentDiscussionAdapter.DiscussionAnswer getUserAnswer(NativeContentAnswerItem answerItem) {
        NativeContentDiscussionAdapter.DiscussionAnswer discussionAnswer = new NativeContentDiscussionAdapter.DiscussionAnswer();
        // A missing answer or value gives a DiscussionAnswer with no fields set.
        if (answerItem == null || answerItem.getAnswers() == null || answerItem.getAnswers().isEmpty()
                || answerItem.getAnswers().get(0).getValue() == null) {
            return discussionAnswer;
        }
        NativeContentAnswerItem.AnswerItem answer = answerItem.getAnswers().get(0);
        // Missing helper data or a negative position leaves dataItem null, so the plain-text
        // branch below is taken.
        NativeContentDataItem dataItem = getCardPosition() < 0 || NativeContentHelper.getInstance().getNativeContentData() == null
                ? null : NativeContentHelper.getInstance().getNativeContentData().get(getCardPosition());
        JsonNode value = answer.getValue();
        // Array values are joined one per line, so ["a","b"] gives "a\nb"; any other node uses
        // asText.
        String text = value.isArray() ? joinValues(value) : value.asText();
        if (dataItem != null && dataItem.getCardType() == CampusConstants.NativeContent.CHOICE_QUESTION_TYPE) {
            int index = getAnswerIndexForChoiceQuestion(dataItem, answer);
            // Shows the label of the matching choice, or the raw text when no choice matches.
            discussionAnswer.answer = index < 0 ? text : dataItem.getChoices().get(index).label;
        } else if (dataItem != null && dataItem.getCardType() == CampusConstants.NativeContent.VIDEO_RESPONSE_QUESTION_TYPE) {
            // For video and file upload cards the text is stored as the video url or the file id,
            // not as answer text.
            discussionAnswer.videoUrl = text;
        } else if (dataItem != null && dataItem.getCardType() == CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE) {
            discussionAnswer.fileId = text;
        } else {
            discussionAnswer.answer = text;
        }
        return discussionAnswer;
    }

    private String joinValues(JsonNode array) {
        StringBuilder builder = new StringBuilder();
        for (JsonNode node : array) {
            builder.append(builder.length() > 0 ? "\n" : "").append(node.asText());
        }
        return builder.toString();
    }

    @Override
    public void onRecommendationChanged(final String answerId, final String commentId, final String recommendationId, final int pos) {
        CommentResultDTO result = NativeContentHelper.getInstance().getCommentResult();
        // Only guided discussions have recommendations; Carnegie Hall rows hide the control.
        if (!isBltContent() || result == null || !Utils.isOnline(mContext) || mComments == null || pos >= mComments.size()) {
            return;
        }
        final CampusConfig config = CampusConfig.getInstance(mContext);
        // An empty recommendationId means the user has not recommended this row yet, so the tap
        // adds a recommendation; otherwise it removes that one.
        if (TextUtils.isEmpty(recommendationId)) {
            config.recommendDiscussionComment(result.guidedDiscussionId, result.courseId, result.sectionId, result.moduleId,
                    answerId, commentId, new HandledDataRequestCallback<RecommendationResponseDTO>() {
                        @Override
                        public void onSuccess(RecommendationResponseDTO response) {
                            RecommendationItem recommendation = new RecommendationItem();
                            recommendation.id = response.recommendationId;
                            recommendation.userId = config.getUserIdString();
                            // Only the local row is updated; the discussion is not reloaded.
                            updateRecommendations(pos, recommendation, null);
                        }
                    });
        } else {
            config.unrecommendDiscussionComment(result.guidedDiscussionId, result.courseId, result.sectionId, result.moduleId,
                    answerId, commentId, recommendationId, new HandledDataRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            updateRecommendations(pos, null, recommendationId);
                        }
                    });
        }
    }

    /**
     * Applies one change to the row at pos: a non-null added adds one and appends it; otherwise it
     * subtracts one, floored at 0, and removes every entry with removedId. Bounds are checked
     * again because the list can change while a request is pending.
     */
    private void updateRecommendations(int pos, @Nullable RecommendationItem added, @Nullable String removedId) {
        if (mComments == null || pos >= mComments.size()) {
            return;
        }
        BaseCommentItem item = mComments.get(pos);
        List<RecommendationItem> recommendations;
        int delta = added != null ? 1 : -1;
        // Answer rows are UserItem; every other row is treated as CommentItem.
        if (item instanceof UserItem) {
            UserItem answer = (UserItem) item;
            if (answer.recommendations == null) {
                answer.recommendations = new ArrayList<>();
            }
            recommendations = answer.recommendations;
            // Removing from a count of 0 gives max(0, -1) = 0.
            answer.numRecommendations = Math.max(0, answer.numRecommendations + delta);
        } else {
            CommentItem comment = (CommentItem) item;
            if (comment.recommendations == null) {
                comment.recommendations = new ArrayList<>();
            }
            recommendations = comment.recommendations;
            comment.numRecommendations = Math.max(0, comment.numRecommendations + delta);
        }
        if (added != null) {
            recommendations.add(added);
        } else {
            // Walks backwards so that removing an entry does not skip the next one.
            for (int i = recommendations.size() - 1; i >= 0; i--) {
                if (removedId.equals(recommendations.get(i).id)) {
                    recommendations.remove(i);
                }
            }
        }
        if (mDiscussionAdapter != null) {
            mDiscussionAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onPostComment(String answerId, int pos) {
        // Offline taps are ignored without any message.
        if (!Utils.isOnline(mContext)) {
            return;
        }
        startActivityForResult(NativeContentPostCommentActivityAutoBundle.builder(answerId, pos).build(mContext), REQUEST_POST_COMMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, as is any result when no discussion was ever
        // shown.
        if (requestCode != REQUEST_POST_COMMENT || resultCode != Activity.RESULT_OK || data == null || mComments == null) {
            return;
        }
        CampusConfig config = CampusConfig.getInstance(mContext);
        CommentItem comment = new CommentItem();
        comment.id = data.getStringExtra("POST_COMMENT_ID_EXTRA");
        comment.body = data.getStringExtra("POST_COMMENT_BODY_EXTRA");
        comment.parentId = data.getStringExtra("POST_COMMENT_PARENT_ID_EXTRA");
        // Seconds since the epoch.
        comment.timestamp = System.currentTimeMillis() / 1000;
        comment.user = new UserItem();
        // Uses the same kind of id that showDiscussion gave the adapter: the user id string for
        // BLT, the UUID otherwise.
        comment.user.id = isBltContent() ? config.getUserIdString() : config.getUserUUID();
        comment.user.name = config.getUserName();
        comment.user.thumbnailUrl = config.getUserPicture();
        comment.userId = comment.user.id;
        comment.permissions = "";
        comment.recommendations = new ArrayList<>();
        // Inserted right after the row that was replied to: position extra 2 gives index 3. With
        // no extra and 5 rows, min(4 + 1, 5) = 5, so the reply is appended. min also keeps the
        // index within the list.
        int position = Math.min(data.getIntExtra("POST_COMMENT_ITEM_POSITION_EXTRA", mComments.size() - 1) + 1, mComments.size());
        mComments.add(position, comment);
        if (mDiscussionAdapter != null) {
            mDiscussionAdapter.notifyItemInserted(position);
        }
    }

    @Override
    public void onRemoveComment(String answerId, final String commentId, final int pos) {
        CommentResultDTO result = NativeContentHelper.getInstance().getCommentResult();
        if (result == null) {
            return;
        }
        onShowDialog(0);
        CampusConfig.getInstance(mContext).deleteDiscussionComment(result.guidedDiscussionId, result.courseId, result.sectionId,
                result.moduleId, answerId, commentId, new HandledDataRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        onHideDialog();
                        // The row is removed only if index pos still holds the comment with this
                        // id, since the list may have shifted while the request ran.
                        if (mComments != null && pos < mComments.size() && mComments.get(pos) instanceof CommentItem
                                && commentId.equals(((CommentItem) mComments.get(pos)).id)) {
                            mComments.remove(pos);
                            if (mDiscussionAdapter != null) {
                                // Rebinds all rows because every row after pos has moved up by
                                // one.
                                mDiscussionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        onHideDialog();
                    }
                });
    }

    @Override
    public void onFullscreenModeSwitched(KalturaVideoHolder videoHolderView, boolean isFullscreen) {
        // Remembered so a later EXIT_FROM_FULLSCREEN_TYPE event can leave fullscreen.
        mFullscreenDiscussionVideo = isFullscreen ? videoHolderView : null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(isFullscreen, true);
        }
    }

    @Override
    public void onChangeVideoSpeedForDiscussion() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowVideoSpeedChooser();
        }
    }

    @Override
    public void onShowDialog(int titleId) {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowDialog(titleId, false);
        }
    }

    @Override
    public void onHideDialog() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onHideDialog();
        }
    }
    //endregion

    //region ====================== Helpers for the cards

    /**
     * True for a downloaded lesson opened without a connection: answers are saved locally and
     * correct answers stay hidden.
     */
    protected boolean isInOfflineMode() {
        // Needs both a downloaded module from the host and no connection; online, a downloaded
        // lesson is not offline mode.
        return mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext);
    }

    /**
     * Index of the choice whose value equals the answer's value, or -1.
     */
    protected int getAnswerIndexForChoiceQuestion(NativeContentDataItem dataItem, NativeContentAnswerItem.AnswerItem answerItem) {
        if (dataItem == null || dataItem.getChoices() == null || answerItem == null || answerItem.getValue() == null) {
            return -1;
        }
        List<NativeContentChoiceItem> choices = dataItem.getChoices();
        for (int i = 0; i < choices.size(); i++) {
            JsonNode value = choices.get(i).value;
            // Matches by JSON equality or by text, so a numeric 1 and the string "1" count as the
            // same value.
            if (value != null && (value.equals(answerItem.getValue()) || value.asText().equals(answerItem.getValue().asText()))) {
                return i;
            }
        }
        return -1;
    }

    protected WebView getWebViewWithContent(String html) {
        return getWebViewWithContent(html, false);
    }

    protected WebView getWebViewWithContent(String html, boolean wrapContent) {
        // wrapContent true is what replaceTextViewWithWebView uses.
        return NativeContentUtils.getWebViewWithContent(mContext, html, wrapContent);
    }

    /**
     * Puts a web view showing the html where the text view was, with the same layout params.
     */
    protected void replaceTextViewWithWebView(TextView textView, String html) {
        ViewGroup parent = (ViewGroup) textView.getParent();
        if (parent == null) {
            CampusLogger.log(TAG, "text view has no parent, html not shown");
            return;
        }
        // The index and layout params are read before removal, so the web view takes the same slot
        // and size.
        int index = parent.indexOfChild(textView);
        WebView webView = getWebViewWithContent(html, true);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(webView, index, params);
    }
    //endregion
}
