package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadFileListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.S3FileUploadHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NativeContentFileUploadFragment extends NativeContentBaseFragment
        implements NativeContentUploadFileListener {

    /**
     * Manifest metadata, cached by setAnswers or by the first download tap. It is cleared after a
     * successful upload so the next download fetches the manifest of the new file.
     */
    private CarnegieHallMetadata mMetadata;
    /**
     * Backup of the answer value, taken when an edit starts; while it is set, the answer value
     * itself is null. It is written back on cancel, when the page is hidden or on destroy, and
     * then cleared.
     */
    private JsonNode mSavedNode;
    /**
     * File id for the get-file button, taken from the answer value in initView for BLT_TYPE cards.
     * While it is empty the button does nothing.
     */
    private String mFileId = "";

    /**
     * Index of this card in the helper's data and answer lists. It is filled from the arguments in
     * onCreate and must be present there.
     */
    @AutoBundleField protected int cardPosition;

    @BindView(R.id.scroll_view) protected ScrollView mScrollView;
    @BindView(R.id.question) protected TextView mQuestionTextView;
    @BindView(R.id.incompatible) protected TextView mIncompatibleTextView;
    @BindView(R.id.unlocked_text) protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text) protected TextView mLockedTextView;
    @BindView(R.id.visible_text) protected TextView mVisibleTextView;
    @BindView(R.id.file_title) protected TextView mFileTitleTextView;
    @BindView(R.id.get_file_button) protected Button mGetFileButton;
    @BindView(R.id.submit_button) protected NativeContentButton mSubmitButton;
    @BindView(R.id.locked_image) protected ImageView mLockedImageView;
    @BindView(R.id.visible_image) protected ImageView mVisibleImageView;
    @BindView(R.id.download_icon) protected ImageView mDownloadImageView;
    @BindView(R.id.remove_icon) protected ImageView mRemoveImageView;
    @BindView(R.id.file_name) protected TextView mFileNameTextView;
    @BindView(R.id.line_file_layout) protected LinearLayout mLineFileLayout;
    @BindView(R.id.file_layout) protected LinearLayout mFileLayout;
    @BindView(R.id.from_device_layout) protected LinearLayout mFromDeviceLayout;
    @BindView(R.id.submit_layout) protected LinearLayout mSubmitLayout;
    @BindView(R.id.cancel_layout) protected LinearLayout mCancelLayout;
    @BindView(R.id.file_progress) protected ProgressBar mProgressBar;
    @BindView(R.id.download_view) protected NativeContentDownloadView mDownloadView;
    @BindView(R.id.offline_mode) protected TextView mOfflineModeTextView;
    @BindView(R.id.container_layout) protected LinearLayout mContainerLayout;

    /**
     * Its type chooses between the BLT_TYPE layout and the upload layout, and it also gates
     * uploads and checkCardComplete.
     */
    private NativeContentItem mContentItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * Parsed from the data item's allowedAttempts string. It is 0 when the string is absent or not
     * a number, and 0 is treated as an unlimited count.
     */
    private int mAllowedAttemptsCount;
    private NativeContentDataItem mDataItem;
    /**
     * First answer of this card, or null when the card has none yet; setCompletion creates one
     * when needed.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;

    /**
     * Connectivity as last seen; onEvent rebuilds the view only when this flips.
     */
    private boolean wasOnline;

    /**
     * File picked on the device and waiting for submit; null when nothing is picked.
     */
    private File mSelectedFile;

    @Override
    public void onCreate() {
        // The arguments must contain cardPosition, otherwise binding throws IllegalStateException.
        NativeContentFileUploadFragmentAutoBundle.bind(this, getArguments());
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_file_upload;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without loaded native content data, every model field stays null; initView later returns
        // at once because mDataItem is null.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().
                getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().
                getNativeContentAnswerWrapper().getCards().get(cardPosition);

        // allowedAttempts arrives as a string: "3" gives 3, while null or "abc" gives 0, meaning
        // unlimited.
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = 0;
        } else {
            try {
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = 0;
            }
        }

        // Only the first answer of the card is used.
        List<NativeContentAnswerItem.AnswerItem> answers =
                mContentAnswerItem != null ? mContentAnswerItem.getAnswers() : null;
        if (answers != null && answers.size() > 0) {
            mAnswerItem = answers.get(0);
        }

        // Must be recorded before initView, which picks the offline or online layout from it.
        wasOnline = Utils.isOnline(mContext);
        initView();
    }

    @Override
    public void onDestroy() {
        // If the fragment dies in the middle of an edit, the backed-up answer goes back into the
        // shared answer model so it is not left null.
        if (mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a submitted card becomes visible, the remove icon is swapped for download; the null
        // check covers views not yet bound. When the page is hidden mid-edit, the backup is
        // restored just as in onDestroy.
        if (isVisibleToUser
                && NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                && mRemoveImageView != null) {
            mRemoveImageView.setVisibility(View.GONE);
            mDownloadImageView.setVisibility(View.VISIBLE);
        } else if (!isVisibleToUser && mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    protected View getViewForFirstComment() {
        // Hides the get-file button, the incompatible note and the scroll view, and hands back the
        // container layout as the anchor for the first comment.
        mGetFileButton.setVisibility(View.GONE);
        mIncompatibleTextView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);

        return mContainerLayout;
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // An answer arrived, so the submit or edit controls and the remaining attempts are
        // recomputed.
        checkCardComplete();
        updateAttemptsCount();
    }

    @Override
    public void onHasNewFile(final MediaFile mediaFileData) {
        // The picked URI is resolved to a File and its name is shown with a remove icon; enabling
        // submit lets the next submit tap upload it.
        mSelectedFile = FileUtils.getFile(mContext, mediaFileData.getUri());
        mFileLayout.setVisibility(View.VISIBLE);
        mFromDeviceLayout.setVisibility(View.GONE);
        mRemoveImageView.setVisibility(View.VISIBLE);
        mDownloadImageView.setVisibility(View.GONE);
        mFileNameTextView.setText(mSelectedFile.getName());
        mSubmitButton.setEnabled(true);
    }

    @OnClick(R.id.get_file_button)
    protected void onGetFileClick() {
        // There is no file id from the answer, so there is nothing to fetch.
        if (mFileId.isEmpty()) { return; }

        // The address is the site root followed by api/files/ and the id; for example, id 42 ends
        // in api/files/42.
        final String url = CampusConfig.getInstance(mContext).getSite()
                + "api/files/"
                + mFileId;

        // The file name is first read from a response header on a worker thread, and the download
        // starts only in the callback, which runs on the UI thread.
        getFileNameFromUrl(url, fileName -> {
            FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(
                    null, mContext, url, fileName);
            if (fileDownloadHandler.canResolveFileUrl()) {
                fileDownloadHandler.load();
            }
        });
    }

    @OnClick(R.id.upload_button)
    protected void onUploadClick() {
        // With no host media activity the tap does nothing.
        if (mAbstractMediaSelectActivity != null) {
            mAbstractMediaSelectActivity.chooseFileFromGallery();
        }
    }

    @OnClick(R.id.submit_layout)
    protected void onSubmitLayoutClick() {
        // The same row either starts an edit (edit mode) or submits.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mRemoveImageView.setVisibility(View.VISIBLE);
            mDownloadImageView.setVisibility(View.GONE);
            mCancelLayout.setVisibility(View.VISIBLE);

            // Deep-copies the current answer as a backup and clears it, so the card reads as
            // unanswered until cancel or a successful upload.
            mSavedNode = mAnswerItem.getValue() == null? null : mAnswerItem.getValue().deepCopy();
            mAnswerItem.setValue(null);
        } else {
            // Cancel is hidden on submit, but an upload error shows it again while a backup is
            // still held.
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        mFromDeviceLayout.setVisibility(View.GONE);
        if (mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
        }
        mSavedNode = null;
        setAnswers();
    }

    @OnClick(R.id.remove_icon)
    protected void onRemoveClick() {
        // Drops the picked file and shows the picker again; submit stays disabled until a new file
        // is picked.
        mFileLayout.setVisibility(View.GONE);
        mFromDeviceLayout.setVisibility(View.VISIBLE);
        mRemoveImageView.setVisibility(View.GONE);
        mDownloadImageView.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(false);
        mSelectedFile = null;
    }

    @OnClick(R.id.download_icon)
    protected void onDownloadClick() {
        // Only a stored answer with non-empty text can be downloaded.
        if (mAnswerItem == null || mAnswerItem.getValue() == null
                || TextUtils.isEmpty(mAnswerItem.getValue().asText())) {
            return;
        }

        final String fileUuid = mAnswerItem.getValue().asText()
                .replace("files://", "");

        // The manifest is fetched once and cached, and later taps reuse mMetadata.
        if (mMetadata == null) {
            CampusConfig.getInstance(getContext())
                    .getCarnegieHallManifest(
                            fileUuid,
                            new HandledDataRequestCallback<CarnegieHallMetadata>() {
                                @Override
                                public void onSuccess(CarnegieHallMetadata metadata) {

                                    mMetadata = metadata;
                                    downloadFile(mMetadata, fileUuid);
                                }
                            });
        } else {
            downloadFile(mMetadata, fileUuid);
        }
    }

    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // Repeated events with the same state do nothing; only a real flip between online and
        // offline rebuilds the view.
        boolean isOnline = Utils.isOnline(mContext);

        if (wasOnline != isOnline) {
            wasOnline = isOnline;
            initView();
        }
    }

    /*-----------------------------------private methods------------------------------------------*/

    private void initView() {
        // mDataItem is null when onViewCreated returned early.
        if (mDataItem == null) { return; }

        // Offline, only the offline notice is shown, and everything else stays hidden until
        // connectivity returns.
        if (!wasOnline) {
            mOfflineModeTextView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mFileLayout.setVisibility(View.GONE);
            mGetFileButton.setVisibility(View.GONE);
            mIncompatibleTextView.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.GONE);

            return;
        }

        mOfflineModeTextView.setVisibility(View.GONE);
        // if content_type = file_id else content_type = file_upload
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mScrollView.setVisibility(View.GONE);
            if (!NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                if (mAnswerItem == null) {
                    mGetFileButton.setVisibility(View.GONE);
                    mIncompatibleTextView.setVisibility(View.VISIBLE);
                } else {
                    mGetFileButton.setVisibility(View.VISIBLE);
                    mIncompatibleTextView.setVisibility(View.GONE);
                    // The value text serves as the file id; a null value gives "", which makes
                    // onGetFileClick a no-op.
                    mFileId = mAnswerItem.getValue() == null ? "" : mAnswerItem.getValue().asText();
                }
            }
        } else {
            // file_upload
            mScrollView.setVisibility(View.VISIBLE);
            mFileLayout.setVisibility(View.GONE);
            mGetFileButton.setVisibility(View.GONE);
            mIncompatibleTextView.setVisibility(View.GONE);

            // Submitted answers show the line layout in place of the file title.
            if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                mFileTitleTextView.setVisibility(View.GONE);
                mLineFileLayout.setVisibility(View.VISIBLE);
            }

            // The question is set only while the text view is still attached; a question
            // containing HTML goes into a web view instead.
            if (mQuestionTextView != null && mQuestionTextView.getParent() != null) {
                if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                    replaceTextViewWithWebView(mQuestionTextView, mDataItem.getQuestion());
                } else {
                    mQuestionTextView.setText(mDataItem.getQuestion());
                }
            }

            // Shows the picker, or fetches the manifest for a stored file.
            setAnswers();

            if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                mRemoveImageView.setVisibility(View.GONE);
            }

            // Edit-once cards keep the default lock display. Otherwise a positive limit shows the
            // remaining attempts, and 0 shows the unlimited icon.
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

            // Cards that are not discussions state that answers are not visible to others.
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }

        // Attached downloads are shown for both card types.
        final List<NativeContentDownloadItem> downloads = mDataItem.getDownloads();
        if (downloads != null && !downloads.isEmpty()) {
            mDownloadView.setVisibility(View.VISIBLE);
            mDownloadView.setDownloads(downloads);
        }
    }

    private void updateAttemptsCount() {
        // Remaining attempts are allowed minus used, floored at 0; for example, allowed 3 with 5
        // used gives 0. With no answer item, the allowed count is shown as is.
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
        // With no stored file, the picker and submit row are shown; otherwise a progress bar
        // replaces the file row while the manifest loads.
        if (mAnswerItem == null
                || mAnswerItem.getValue() == null
                || TextUtils.isEmpty(mAnswerItem.getValue().asText())) {
            mFromDeviceLayout.setVisibility(View.VISIBLE);
            mSubmitLayout.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mFileLayout.setVisibility(View.GONE);

            final String fileUuid = mAnswerItem.getValue().asText()
                    .replace("files://", "");

            CampusConfig.getInstance(getContext())
                    .getCarnegieHallManifest(
                            fileUuid,
                            new HandledDataRequestCallback<CarnegieHallMetadata>() {
                                @Override
                                public void onSuccess(CarnegieHallMetadata metadata) {
                                    // A manifest with no sources counts as no file: progress stops
                                    // and the controls are rechecked. Null views mean the
                                    // fragment's views are already unbound.
                                    if (metadata == null || metadata.getSources() == null
                                            || metadata.getSources().isEmpty()) {
                                        if (mProgressBar != null) {
                                            mProgressBar.setVisibility(View.GONE);
                                            checkCardComplete();
                                        }
                                        return;
                                    }

                                    // The manifest is cached for downloads. Hiding the picker here
                                    // is what makes checkCardComplete switch to the edit or locked
                                    // state.
                                    mMetadata = metadata;
                                    if (mFileLayout == null) { return; }

                                    mFileLayout.setVisibility(View.VISIBLE);
                                    mFromDeviceLayout.setVisibility(View.GONE);
                                    mDownloadImageView.setVisibility(View.VISIBLE);
                                    mProgressBar.setVisibility(View.GONE);
                                    checkCardComplete();
                                    mFileNameTextView.setText(metadata.getName());
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Views are already unbound, so the error is ignored.
                                    if (mProgressBar == null) { return; }

                                    mProgressBar.setVisibility(View.GONE);
                                    checkCardComplete();
                                }
                            });
        }
    }

    private void onSubmitClick() {
        // With nothing picked, submit acts like cancel and restores any backup.
        if (mSelectedFile == null) {
            onCancelLayoutClick();
            setAnswers();
            return;
        }
        // Only this content type uploads; for any other type a picked file stays unsent.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            // A blocking dialog stays up until the upload reports back.
            onShowDialog(0);
            S3FileUploadHelper.getInstance().uploadFile(mContext, mSelectedFile,
                    new S3FileUploadHelper.S3FileUploadingListener() {
                        @Override
                        public void onSuccess(String key) {
                            onHideDialog();
                            // The cached manifest described the old file, and the new key replaces
                            // the answer, so the picked file and the backup are dropped too.
                            mMetadata = null;
                            mSelectedFile = null;
                            mSavedNode = null;
                            setCompletion("files://" + key);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Upload errors close the dialog and are reported; an edit in progress
                            // keeps its backup and can still be cancelled.
                            onHideDialog();
                            if (mContext != null) {
                                Toast.makeText(mContext, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
                            }
                            // A failed upload keeps the backup, so cancel stays available to
                            // restore the old answer.
                            if ((mSavedNode != null) && (mCancelLayout != null)) {
                                mCancelLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Runs only for this content type and only once a file is shown (picker hidden). Edit-once
     * cards hide submit; a nonzero limit that is reached hides it too (limit 2 with 2 used, say);
     * otherwise the button becomes an edit button. While the picker is shown mid-edit, cancel
     * stays visible.
     */
    private void checkCardComplete() {
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mFromDeviceLayout.getVisibility() == View.GONE) {
                mRemoveImageView.setVisibility(View.GONE);
                mDownloadImageView.setVisibility(View.VISIBLE);

                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                    mDownloadImageView.setVisibility(View.VISIBLE);
                } else if (mAllowedAttemptsCount != 0
                        && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                    mSubmitLayout.setVisibility(View.VISIBLE);
                }
            } else if (mSavedNode != null) {
                mCancelLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getFileNameFromUrl(final String fileUrl, final OnGetFileNameListener listener) {
        // The dialog shows and the button hides while the header is read off the UI thread.
        onShowDialog(0);
        mGetFileButton.setVisibility(View.GONE);

        new Thread(() -> {

            try {

                final URL url = new URL(fileUrl);

                // The connection is opened through the HTTP instrumentation wrapper; only the
                // headers are used.
                HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());

                // Sends the referrer header, whose name comes from a string resource.
                connection.addRequestProperty(mContext.getString(R.string.file_downloader_ref),
                        NativeContentUtils.getReferrer(mContext));

                connection.connect();
                String disposition = connection.getHeaderField("Content-Disposition");
                connection.disconnect();
                // Takes the text between filename=" and the final character. For example,
                // attachment; filename="notes.pdf" gives notes.pdf, where 10 is the length of
                // filename=" and length - 1 drops the closing quote.
                final String fileName = disposition.substring(disposition.indexOf("filename=\"")
                        + 10, disposition.length() - 1);

                // The name is delivered only while the fragment is attached and visible; any
                // failure is printed and no name is delivered.
                if (listener != null && getActivity() != null && getUserVisibleHint()) {
                    getActivity().runOnUiThread(() -> listener.onHaveNewName(fileName));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Whether or not a name was read, the dialog closes and the button returns, but only
            // while attached and visible.
            if (getActivity() != null && getUserVisibleHint()) {
                getActivity().runOnUiThread(() -> {
                    onHideDialog();
                    mGetFileButton.setVisibility(View.VISIBLE);
                });
            }

        }).start();
    }

    private void downloadFile(final CarnegieHallMetadata metadata, String fileUuid) {
        // A manifest without sources gives nothing to download.
        if (metadata == null || metadata.getSources() == null || metadata.getSources().isEmpty()) {
            return;
        }
        // The first source supplies the label and extension. The URL is the site root,
        // content/files-api/files/, the uuid and ?label= with the label, and the file is saved as
        // name.extension; for example, "report" and "pdf" give report.pdf.
        CarnegieHallMetadata.Source source = metadata.getSources().get(0);
        String url = CampusConfig.getInstance(getContext()).getSite()
                + "content/files-api/files/"
                + fileUuid + "?label=" + source.getLabel();

        FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(source.getExtension(), getContext(), url,
                metadata.getName() + "." + source.getExtension());
        fileDownloadHandler.load();
    }

    private void setCompletion(String uri) {
        // With no listener the new answer is not stored at all.
        if (mOnNativeBltListener == null) {
            return;
        }

        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        // The answer value becomes the URI as a JSON node, stamped with the current timestamp
        // before being passed on.
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(uri));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
    }

    /* -----------------------------------interfaces----------------------------------------------*/

    public interface OnGetFileNameListener {
        /**
         * Receives the name read from the Content-Disposition header, on the UI thread.
         */
        void onHaveNewName(String name);
    }

}
