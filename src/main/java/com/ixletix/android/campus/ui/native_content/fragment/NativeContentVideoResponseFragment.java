package com.ixletix.android.campus.ui.native_content.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadVideoListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.S3FileUploadHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class NativeContentVideoResponseFragment extends NativeContentBaseVideoFragment implements NativeContentUploadVideoListener {

    /**
     * Must be implemented by the host activity, because onAttach throws for any other context;
     * onNeedLoadVideo receives a BLT_TYPE video that still has a local URI so the host can upload
     * it.
     */
    public interface OnNativeBltVideoResponseListener {
        void onNeedLoadVideo(MediaFile file);
    }

    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;
    @BindView(R.id.container_layout)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.question)
    protected TextView mQuestionTextView;
    @BindView(R.id.offline_mode)
    protected TextView mOfflineModeTextView;
    @BindView(R.id.add_video_layout)
    protected LinearLayout mAddVideoLayout;
    @BindView(R.id.from_portfolio_video_layout)
    protected LinearLayout mFromPortfolioLayout;
    @BindView(R.id.from_portfolio_line_layout)
    protected LinearLayout mFromPortfolioLineLayout;
    @BindView(R.id.video_layout)
    protected RelativeLayout mVideoLayout;
    @BindView(R.id.blt_submit_button)
    protected CustomButton mBltSubmitButton;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.discussion_line)
    protected LinearLayout mDiscussionLineLayout;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;

    /**
     * Filled from the arguments in onCreate; it indexes both the helper's card data list and the
     * answer wrapper's cards list, so both must hold this position.
     */
    @AutoBundleField
    protected int cardPosition;

    private OnNativeBltVideoResponseListener mOnNativeBltVideoResponseListener;

    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private MediaFile mMediaFile;
    /**
     * Deep copy of the answer value taken when an edit starts; while non-null an edit is in
     * progress and the old answer can be restored. It is cleared on restore and on a successful
     * upload.
     */
    private JsonNode mSavedNode;
    /**
     * Parsed from the card's allowed-attempts string, where 0 means no limit; a null or unparsable
     * value also gives 0.
     */
    private int mAllowedAttemptsCount;
    /**
     * Online state used for the last layout, so that onEvent rebuilds only when the state actually
     * flips.
     */
    private boolean wasOnline;

    private NativeContentAnswerItem mContentAnswerItem;

    @Override
    public void onCreate() {
        // Throws IllegalStateException if the arguments lack cardPosition.
        NativeContentVideoResponseFragmentAutoBundle.bind(this, getArguments());
        // Without helper data, mDataItem stays null and initView returns early, so the card is
        // left unbuilt.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = 0;
        } else {
            try {
                // For example "3" gives 3, while "abc" lands in the catch and becomes 0, which
                // means unlimited.
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = 0;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before initView, which branches on it.
        wasOnline = Utils.isOnline(mContext);

        initView();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // Besides returning the container, this hides the question scroll view every time it is
        // called.
        mScrollView.setVisibility(View.GONE);
        return mContainerLayout;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_video_response;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again after onStop, and EventBus treats registering an already
        // registered subscriber as an error, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNativeBltVideoResponseListener) {
            mOnNativeBltVideoResponseListener = (OnNativeBltVideoResponseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnNativeBltVideoResponseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnNativeBltVideoResponseListener = null;
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so connection events arrive only while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // If the fragment is destroyed in the middle of an edit, the backed-up answer goes back
        // into the shared answer item instead of leaving it null.
        if (mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the card is shown after answers were submitted, the close button is hidden so the
        // video can't be removed; mImageClose can be null before views are bound. When the card is
        // hidden in the middle of an edit, the backup is restored.
        if (isVisibleToUser && NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                && mImageClose != null) {
            mImageClose.setVisibility(View.GONE);
        } else if (!isVisibleToUser && mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
    }

    @Override
    public void onFullscreenModeSwitched(boolean isFullscreen) {
        super.onFullscreenModeSwitched(isFullscreen);
        if (!isFullscreen) {
            // Leaving fullscreen brings the close button back above the video view.
            mImageClose.bringToFront();
        }
    }

    @Override
    public void onHasNewVideo(MediaFile file) {
        mMediaFile = file;
        mAddVideoLayout.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(true);

        if (file.getUri() != null) {
            mVideoView.setVideoURI(Uri.parse(file.getUri()));
            mVideoView.setPreviewEntryId("");
        } else if ((file.getEntryId() != null) && (mVideoView != null)) {
            mVideoView.obtainKalturaVideo(file.getEntryId());
        }
    }

    @Override
    public void onVideoUploaded(String entryId) {
        // Once answers are submitted the base behaviour handles the upload. Otherwise a session is
        // required: partner id 12 and entry "0_ab" give the answer scheme prefix followed by
        // "12/0_ab". Without a session nothing is recorded.
        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            super.onVideoUploaded(entryId);
            return;
        }
        CampusConfig config = CampusConfig.getInstance(mContext);
        LoginResponse response = config.getSession();
        if (response != null) {
            setCompletion("kaltura://" + response.kaltura_partner_id + "/" + entryId, true);
            // In offline-module mode the local URI is kept as the card's video path, so that
            // setAnswers can replay it without a connection.
            if ((mOnNativeBltListener != null) && (mOnNativeBltListener.getOfflineModule() != null) && (mMediaFile != null)) {
                mDataItem.setVideoPath(mMediaFile.getUri());
            }
            mBltSubmitButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.record_layout)
    protected void onRecordClick() {
        if (mAbstractMediaSelectActivity != null) {
            mAbstractMediaSelectActivity.takeNewVideo();
        }
    }

    @OnClick(R.id.upload_layout)
    protected void onUploadClick() {
        if (mAbstractMediaSelectActivity != null) {
            mAbstractMediaSelectActivity.chooseVideoFromGallery();
        }
    }

    @OnClick(R.id.select_layout)
    protected void onSelectClick() {
        Intent intent = new Intent(mContext, PortfolioActivity.class);
        intent.putExtra("EXTRA_GET_ONLY_VIDEO", true);
        // Started from the activity, so the portfolio result goes to the activity's
        // onActivityResult under request code 250, with only videos requested.
        getActivity().startActivityForResult(intent, 250);
    }

    @OnClick(R.id.image_close)
    protected void onCloseVideoClick() {
        mAddVideoLayout.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.GONE);
        mVideoView.stop();
        mMediaFile = null;
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mBltSubmitButton.setVisibility(View.VISIBLE);
            setCompletion(null, false);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_layout)
    protected void onSubmitLayoutClick() {
        // The submit button doubles as the edit button. In edit mode a click clears the shown
        // video, shows the close and cancel controls, backs up the answer value as a deep copy and
        // then nulls it; mAnswerItem must be non-null here. onCloseVideoClick disables submit for
        // non-BLT types, so submit stays off until onHasNewVideo supplies a new video.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            onCloseVideoClick();
            mImageClose.setVisibility(View.VISIBLE);
            mCancelLayout.setVisibility(View.VISIBLE);
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
            mAnswerItem.setValue(null);
        } else {
            // Cancel is hidden at once; an upload error shows it again while a backup still
            // exists.
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        mAnswerItem.setValue(mSavedNode);
        mSavedNode = null;
        setAnswers();
        checkCardComplete();
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        boolean isOnline = Utils.isOnline(mContext);
        if (wasOnline != isOnline) {
            wasOnline = isOnline;
            initView();
        }
    }

    private void initView() {
        if (mDataItem == null) {
            return;
        }
        if (!wasOnline) {
            // Offline, everything except the offline message is hidden and layout stops, so the
            // card can't be answered.
            mOfflineModeTextView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.GONE);
            mAddVideoLayout.setVisibility(View.GONE);

            return;
        } else {
            mOfflineModeTextView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            mAddVideoLayout.setVisibility(View.VISIBLE);
        }

        List<NativeContentAnswerItem.AnswerItem> answerItems = null;
        if (mContentAnswerItem != null) {
            answerItems = mContentAnswerItem.getAnswers();
        }
        if ((answerItems != null) && (answerItems.size() > 0)) {
            // Only the first answer item is used as this card's answer.
            mAnswerItem = answerItems.get(0);
        }
        mVideoLayout.setVisibility(View.GONE);

        // The parent check skips a question TextView that is no longer in the layout when initView
        // runs again.
        if ((mQuestionTextView != null) && (mQuestionTextView.getParent() != null)) {
            if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                replaceTextViewWithWebView(mQuestionTextView, mDataItem.getQuestion());
            } else {
                mQuestionTextView.setText(mDataItem.getQuestion());
            }
        }

        setAnswers();

        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            mImageClose.setVisibility(View.GONE); // prevent deleting image if answer is submitted
        }
        // Type 1 uses the submit layout, other types the BLT submit button
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);
            mFromPortfolioLayout.setVisibility(View.GONE);
            mFromPortfolioLineLayout.setVisibility(View.GONE);

            if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                mDiscussionLineLayout.setVisibility(View.VISIBLE);
            }

            // Edit-once cards keep the default lock indicators. Otherwise a limit above 0 shows
            // the remaining attempts, and 0 shows the unlimited icon.
            if (!mDataItem.isEditOnce()) {
                if (mAllowedAttemptsCount > 0) {
                    mLockedImageView.setVisibility(View.GONE);
                    mUnlockedTextView.setVisibility(View.VISIBLE);

                    updateAttemptsCount();

                    mLockedTextView.setText(R.string.native_content_answers_attempts);
                } else {
                    mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                    mLockedTextView.setText(R.string.native_content_answers_editable);
                }
            }

            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        } else {
            // For other card types the next button follows the stored completion flag of this
            // card.
            mOnNativeBltListener.onNextButtonEnabled(cardPosition,
                    NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition).isCompleted());
        }

        // Runs last so that it sees the add-video visibility that setAnswers just set.
        checkCardComplete();
    }

    private void updateAttemptsCount() {
        // Remaining attempts are the limit minus the attempts used, floored at 0: a limit of 3
        // with 1 used shows "2", and 5 used shows "0". Without an answer entry the full limit is
        // shown.
        int attemptsCount = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attemptsCount -= mContentAnswerItem.getAttempts();
            if (attemptsCount < 0) {
                attemptsCount = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attemptsCount));
    }

    private void setAnswers() {
        // Nothing is drawn when there is no answer or its text is empty, which leaves the
        // add-video layout showing.
        if ((mAnswerItem == null) || (mAnswerItem.getValue() == null) || (mAnswerItem.getValue().asText().isEmpty())) {
            return;
        }

        String value = mAnswerItem.getValue().asText();
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            value = value.replace("files://", "");
        }

        mAddVideoLayout.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mBltSubmitButton.setVisibility(View.GONE);

        // Online, or with no saved local path, the video is loaded from the stored value; offline
        // with a saved path, the local file plays instead.
        if (TextUtils.isEmpty(mDataItem.getVideoPath()) || Utils.isOnline(mContext)) {
            loadVideo("", value);
        } else {
            mVideoView.setVideoURI(Uri.parse(mDataItem.getVideoPath()));
        }
    }

    private void onSubmitClick() {
        // Nothing happens until a video has been chosen.
        if (mMediaFile == null) {
            return;
        }
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            // A local URI goes to the host for upload, while an already stored entry id is
            // recorded straight away through onVideoUploaded.
            if (mMediaFile.getUri() != null) {
                mOnNativeBltVideoResponseListener.onNeedLoadVideo(mMediaFile);
            } else if (mMediaFile.getEntryId() != null) {
                onVideoUploaded(mMediaFile.getEntryId());
            }
        } else {
            onShowDialog(0);
            File file = FileUtils.getFile(mContext, mMediaFile.getUri());
            // If the URI can't be resolved to a file, the progress dialog is closed and nothing is
            // uploaded.
            if (file == null) {
                onHideDialog();
                return;
            }
            S3FileUploadHelper.getInstance().uploadFile(mContext, file,
                    new S3FileUploadHelper.S3FileUploadingListener() {
                        @Override
                        public void onSuccess(String key) {
                            onHideDialog();
                            // The uploaded file replaces the old answer, so the backup is dropped
                            // and cancel can no longer restore it.
                            mSavedNode = null;
                            setCompletion("files://" + key, true);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Upload errors close the dialog and are reported; an edit in progress
                            // keeps its backup and can still be cancelled.
                            onHideDialog();
                            if (mContext != null) {
                                Toast.makeText(mContext, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
                            }
                            if ((mSavedNode != null) && (mCancelLayout != null)) {
                                mCancelLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    private void setCompletion(String answer, boolean isCompleted) {
        // Without the card listener nothing is recorded.
        if (mOnNativeBltListener == null) {
            return;
        }
        if (mAnswerItem == null) {
            // Creates the answer item on first completion, then stores the answer as a JSON node
            // (null when closing a BLT video) with a fresh timestamp.
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(answer));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
        // Only BLT_TYPE drives the next button from completion; every type reports the updated
        // answer.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, isCompleted);
        }

        mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCompleted);
    }

    private void checkCardComplete() {
        // Applies only to CARNEGIE_HALL_TYPE. A hidden add-video layout means a video is shown:
        // edit-once cards, or a used-up limit (limit 2 with 2 attempts), hide submit entirely,
        // while a limit of 0 always allows editing. With no video shown and a backup pending,
        // cancel is offered.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mAddVideoLayout.getVisibility() == View.GONE) {
                mImageClose.setVisibility(View.GONE);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if ((mAllowedAttemptsCount != 0) && (mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount)) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                }
            } else if (mSavedNode != null) {
                mCancelLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
