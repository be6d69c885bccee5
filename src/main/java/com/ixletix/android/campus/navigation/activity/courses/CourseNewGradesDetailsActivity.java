/*
 * Shows the details of one grade item, taken from NewGradesHelper's graded or not-graded list by
 * the position and flag passed in the launch intent. onCreate binds views and extras and resolves
 * the item. initView then fills the name, publish date, score or credit, and non-group feedback,
 * and starts one request chosen by item type: AIO items fetch the student response and then the
 * file list, live-session items fetch attendance and start time, and offline items fetch feedback.
 * Callbacks pass results to the sort* methods, which fill or hide sections. processFeedback reads
 * isGroupGradeble, so initView must set it before any request starts.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NewGradesFilesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFileUrlDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDataDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesLiveSessionDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseIncludedDTO;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.ExpandedLinearLayout;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the popup loading bar and navigation icon from BaseActivity, and overrides loadData and
 * setEmptyView with no-ops.
 */
public class CourseNewGradesDetailsActivity extends BaseActivity {
    /**
     * Also passed to CustomLinearLayoutManager when the file list is set up.
     */
    public static final String TAG = "CourseNewGradesDetailsActivity";

    /**
     * Index into the list picked by isGraded; AutoBundle.bind fills it from the intent extras, and
     * onCreate checks it against the list size.
     */
    @AutoBundleField
    protected int mGradesPosition;
    /**
     * true reads NewGradesHelper's graded list, false its not-graded list.
     */
    @AutoBundleField
    protected boolean isGraded;
    @BindView(R.id.score_layout)
    protected LinearLayout mScoreLayout;
    @BindView(R.id.score)
    protected TextView mScoreTextView;
    @BindView(R.id.score_full)
    protected TextView mScoreFullTextView;
    @BindView(R.id.score_percent)
    protected TextView mScorePercentTextView;
    @BindView(R.id.name)
    protected TextView mNameTextView;
    @BindView(R.id.last_published)
    protected TextView mLastPublishedTextView;
    @BindView(R.id.credit)
    protected TextView mCreditTextView;
    @BindView(R.id.student_response_empty)
    protected TextView mStudentResponseEmptyTextView;
    @BindView(R.id.student_response)
    protected TextView mStudentResponseTextView;
    @BindView(R.id.resubmit_layout)
    protected LinearLayout mResubmitLayout;
    @BindView(R.id.student_response_layout)
    protected LinearLayout mStudentResponseLayout;
    @BindView(R.id.files_recycler)
    protected RecyclerView mFilesRecycler;
    @BindView(R.id.files_layout)
    protected LinearLayout mFilesLayout;
    @BindView(R.id.no_files)
    protected TextView mNoFilesTextView;
    @BindView(R.id.faculty_feedback)
    protected TextView mFacultyFeedbackTextView;
    @BindView(R.id.group_arrow)
    protected ImageView mGroupArrowImageView;
    @BindView(R.id.group_click_layout)
    protected RelativeLayout mGroupClickLayout;
    @BindView(R.id.group_content)
    protected ExpandedLinearLayout mGroupContentLayout;
    @BindView(R.id.faculty_feedback_empty)
    protected TextView mFacultyFeedbackEmptyTextView;
    @BindView(R.id.individual_arrow)
    protected ImageView mIndividualArrowImageView;
    @BindView(R.id.individual_content)
    protected ExpandedLinearLayout mIndividualContentLayout;
    @BindView(R.id.individual_feedback_empty)
    protected TextView mIndividualFeedbackEmptyTextView;
    @BindView(R.id.individual_feedback)
    protected TextView mIndividualFeedbackTextView;
    @BindView(R.id.individual_layout)
    protected LinearLayout mIndividualLayout;
    @BindView(R.id.live_session_layout)
    protected LinearLayout mLiveSessionLayout;
    @BindView(R.id.live_session_attendance)
    protected TextView mLiveSessionAttendance;
    @BindView(R.id.live_session_date)
    protected TextView mLiveSessionDate;
    @BindView(R.id.live_session_time)
    protected TextView mLiveSessionTime;
    @BindView(R.id.upload_date)
    protected TextView mUploadDateTextView;

    /**
     * Item being shown; stays null if onCreate finishes early, and initView closes the screen if
     * it or its attributes are null.
     */
    private GradesIncludedDTO mGradesIncludedDTO;
    /**
     * Included file entries keyed by id concatenated with type, so id "7" and type "files" give
     * "7files"; copyIncludedDto looks entries up with the same key.
     */
    private Map<String, GradesFilesIncludedDTO> mIncludedFilesData = new HashMap<>();
    /**
     * Rows backing the files adapter; the click lambda maps an adapter position back into this
     * list.
     */
    private List<GradesFilesIncludedDTO> mSortedFilesList = new ArrayList<>();
    /**
     * Copied from the item's attributes in initView; processFeedback uses it to choose between the
     * single-feedback layout and the group and individual sections.
     */
    private boolean isGroupGradeble;
    /**
     * Prints at most two decimals and drops trailing zeros: 8.0 gives "8", 7.5 gives "7.5",
     * 66.666… gives "66.67".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_grades_details);
        // Views must be bound before initView touches them, and extras before isGraded and
        // mGradesPosition are read below.
        ButterKnife.bind(this);
        AutoBundle.bind(this);

        // getSupportActionBar returns null when the theme has no action bar, so the setup is
        // skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        // If the helper's list is shorter than the passed position, for example empty, the screen
        // closes instead of get() throwing.
        if (isGraded) {
            if (mGradesPosition >= NewGradesHelper.getInstance().getGraded().size()) {
                finish();
                return;
            }

            mGradesIncludedDTO = NewGradesHelper.getInstance().getGraded().get(mGradesPosition);
        } else {
            if (mGradesPosition >= NewGradesHelper.getInstance().getNotGraded().size()) {
                finish();
                return;
            }

            mGradesIncludedDTO = NewGradesHelper.getInstance().getNotGraded().get(mGradesPosition);
        }

        initView();
    }

    /**
     * Toggles the group feedback section; the arrow icon follows through the state listener set in
     * initView.
     */
    @OnClick(R.id.group_click_layout)
    protected void onGroupClick() {
        if (mGroupContentLayout.isExpanded()) {
            mGroupContentLayout.collapse();
        } else {
            mGroupContentLayout.expand();
        }
    }

    /**
     * Toggles the individual feedback section in the same way as the group one.
     */
    @OnClick(R.id.individual_layout)
    protected void onIndividualClick() {
        if (mIndividualContentLayout.isExpanded()) {
            mIndividualContentLayout.collapse();
        } else {
            mIndividualContentLayout.expand();
        }
    }

    private void initView() {
        // Without attributes nothing can be shown, so the screen closes before any view is filled
        // or request is made.
        if (mGradesIncludedDTO == null || mGradesIncludedDTO.attributes == null) {
            finish();
            return;
        }

        int gradesType = mGradesIncludedDTO.getItemType();

        // Logs one view event per opening, tagged with the item type.
        AnalyticsManager.GradeBookViewed(gradesType);

        GradesIncludedDTO.Attributes attributes = mGradesIncludedDTO.attributes;
        mNameTextView.setText(attributes.name);

        // If the publish date cannot be parsed, the whole "last published" line is hidden rather
        // than shown partly filled.
        if (attributes.published) {
            try {
                String publishedDate = DateUtils.getGradesTime(attributes.publishedUpdatedAt);
                mLastPublishedTextView.setText(getString(R.string.grades_last_published, publishedDate));
            } catch (Exception e) {
                mLastPublishedTextView.setVisibility(View.GONE);
            }
        } else {
            mLastPublishedTextView.setVisibility(View.GONE);
        }

        // Credit/no-credit items replace the numeric score with a label: a score above 0 reads as
        // credit, and a null, zero or negative score reads as no credit.
        if (attributes.creditNoCredit) {
            mCreditTextView.setVisibility(View.VISIBLE);
            mScoreLayout.setVisibility(View.GONE);
            mCreditTextView.setText((attributes.score != null && attributes.score > 0)
                    ? getString(R.string.grades_credit) : getString(R.string.grades_no_credit));
        } else {
            // The full score is set first and then hidden below when there is no score yet.
            mScoreFullTextView.setText(" / " + mDecimalFormat.format(attributes.fullCreditScore));

            // A missing score shows a dash and hides both the total and the percentage.
            if (attributes.score == null) {
                mScoreTextView.setText("—");
                mScorePercentTextView.setVisibility(View.GONE);
                mScoreFullTextView.setVisibility(View.GONE);
            } else {
                mScoreTextView.setText(mDecimalFormat.format(attributes.score));
                // Score 18 of 24 gives 0.75 * 100 = 75, displayed as "75%".
                float percentage = (attributes.score / attributes.fullCreditScore) * 100f;
                mScorePercentTextView.setText(mDecimalFormat.format(percentage) + "%");
            }
        }

        isGroupGradeble = attributes.isGroupGradeble;

        // Non-group items take their feedback from the item itself, and the group toggle row is
        // hidden. If the feedback is empty, the empty placeholder stays visible.
        if (!isGroupGradeble) {
            if (!TextUtils.isEmpty(attributes.feedback)) {
                mFacultyFeedbackEmptyTextView.setVisibility(View.GONE);

                // HTML feedback is swapped for a WebView in the same parent, so the TextView is no
                // longer on screen.
                if (NativeContentUtils.isContainsHtml(attributes.feedback)) {
                    replaceTextViewWithWebView(mFacultyFeedbackTextView, attributes.feedback);
                } else {
                    mFacultyFeedbackTextView.setText(attributes.feedback);
                    mFacultyFeedbackTextView.setVisibility(View.VISIBLE);
                }
            }

            mGroupClickLayout.setVisibility(View.GONE);
        }

        // Only these three types trigger a request; any other type shows just the fields filled
        // above.
        if (gradesType == GradesIncludedDTO.TYPE_AIO) {
            loadStudentResponse();
        } else if (gradesType == GradesIncludedDTO.TYPE_LIVE_SESSION) {
            loadLiveSessionDetails();
        } else if (gradesType == GradesIncludedDTO.TYPE_OFFLINE) {
            loadFeedback();
        }

        // Shows the up arrow while a section is expanded and the down arrow while it is collapsed.
        mGroupContentLayout.setOnStateChangedListener(state ->
                mGroupArrowImageView.setImageResource(state ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
        mIndividualContentLayout.setOnStateChangedListener(state ->
                mIndividualArrowImageView.setImageResource(state ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
    }

    /**
     * Fetches responses for offline items. On failure it passes null, so sortResponseData returns
     * without changing any view.
     */
    private void loadFeedback() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesResponseRequest(mGradesIncludedDTO.attributes.id, new ActivityHandledDataRequestCallback<GradesResponseDTO>(this, this) {
            @Override
            public void onHandledException(Exception e) {
                ThrowableExtension.printStackTrace(e);
                sortResponseData(null);
            }

            @Override
            public void onHandledResult(GradesResponseDTO result) {
                sortResponseData(result);
            }
        });
    }

    /**
     * Fetches the AIO submission and then always chains loadFiles, whether or not this request
     * succeeds. The loading bar shown here stays up until loadFiles' callback hides it.
     */
    private void loadStudentResponse() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesAIORequest(mGradesIncludedDTO.attributes.id, new ActivityHandledDataRequestCallback<GradesAioDTO>(this, this) {
            @Override
            public void onHandledException(Exception e) {
                ThrowableExtension.printStackTrace(e);
                sortAioData(null);
                loadFiles();
            }

            @Override
            public void onHandledResult(GradesAioDTO result) {
                sortAioData(result);
                loadFiles();
            }
        });
    }

    /**
     * Shows no loading bar of its own; it hides the one shown by loadStudentResponse in both
     * outcomes.
     */
    private void loadFiles() {
        CampusConfig.getInstance(this).getNewGradesFilesRequest(mGradesIncludedDTO.attributes.id, new ActivityHandledDataRequestCallback<GradesFilesDTO>(this, this) {
            @Override
            public void onHandledException(Exception e) {
                ThrowableExtension.printStackTrace(e);
                sortFilesData(null);
                hideLoadingBar();
            }

            @Override
            public void onHandledResult(GradesFilesDTO result) {
                sortFilesData(result);
                hideLoadingBar();
            }
        });
    }

    /**
     * On failure, only the bar is hidden; sortLiveSessionData is not called, so this code never
     * makes the live-session section visible.
     */
    private void loadLiveSessionDetails() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesLiveSessionRequest(mGradesIncludedDTO.attributes.id, new ActivityHandledDataRequestCallback<GradesLiveSessionDTO>(this, this) {
            @Override
            public void onHandledException(Exception e) {
                ThrowableExtension.printStackTrace(e);
                hideLoadingBar();
            }

            @Override
            public void onHandledResult(GradesLiveSessionDTO result) {
                sortLiveSessionData(result);
                hideLoadingBar();
            }
        });
    }

    /**
     * Returns early if views are unbound or the result is null or empty. Among
     * "ap_grade_item_responses" entries, a later entry overwrites an earlier one of the same kind,
     * so the last group and last individual feedback win, and other types are ignored.
     */
    private void sortResponseData(GradesResponseDTO dto) {
        if (mFilesRecycler == null || dto == null || dto.included == null || dto.included.isEmpty()) {
            return;
        }
        String groupFeedbackText = "";
        String individualFeedbackText = "";
        for (GradesResponseIncludedDTO includedDTO : dto.included) {
            if (includedDTO.type.equals("ap_grade_item_responses") && includedDTO.attributes != null) {
                if (includedDTO.attributes.isGroupResponse()) {
                    groupFeedbackText = includedDTO.attributes.feedback;
                } else {
                    individualFeedbackText = includedDTO.attributes.feedback;
                }
            }
        }

        processFeedback(groupFeedbackText, individualFeedbackText);
    }

    /**
     * A null or empty result shows the response section with only its empty placeholder. Otherwise
     * only the first "moodle_assignment_submissions" entry is used as the student response, and
     * feedback entries are gathered as in sortResponseData.
     */
    private void sortAioData(GradesAioDTO dto) {
        if (mFilesRecycler == null) {
            return;
        }
        if (dto == null || dto.included == null || dto.included.isEmpty()) {
            mStudentResponseTextView.setVisibility(View.GONE);
            mStudentResponseLayout.setVisibility(View.VISIBLE);
            return;
        }

        boolean studentResponseFound = false;
        String groupFeedbackText = "";
        String individualFeedbackText = "";

        for (GradesAioIncludedDTO includedDTO : dto.included) {
            if (includedDTO.type.equals("moodle_assignment_submissions") && !studentResponseFound) {
                studentResponseFound = true;

                // Missing attributes or empty text hide the response text and leave the empty
                // placeholder showing.
                if (includedDTO.attributes == null || TextUtils.isEmpty(includedDTO.attributes.studentText)) {
                    mStudentResponseTextView.setVisibility(View.GONE);
                } else if (NativeContentUtils.isContainsHtml(includedDTO.attributes.studentText)) {
                    replaceTextViewWithWebView(mStudentResponseTextView, includedDTO.attributes.studentText);
                    mStudentResponseEmptyTextView.setVisibility(View.GONE);
                } else {
                    mStudentResponseTextView.setText(includedDTO.attributes.studentText);
                    mStudentResponseEmptyTextView.setVisibility(View.GONE);
                }

                // A submission in the "review" state reveals the resubmit area.
                if (includedDTO.attributes != null && "review".equals(includedDTO.attributes.submissionState)) {
                    mResubmitLayout.setVisibility(View.VISIBLE);
                }
            } else if (includedDTO.type.equals("ap_grade_item_responses") && includedDTO.attributes != null) {
                if (includedDTO.attributes.isGroupResponse()) {
                    groupFeedbackText = includedDTO.attributes.feedback;
                } else {
                    individualFeedbackText = includedDTO.attributes.feedback;
                }
            }
        }

        processFeedback(groupFeedbackText, individualFeedbackText);

        // If no submission entry was present, the response text view is hidden and the placeholder
        // stays.
        if (!studentResponseFound) {
            mStudentResponseTextView.setVisibility(View.GONE);
        }
    }

    /**
     * For non-group items, the feedback was already set in initView, so this only reveals the
     * response layout. For group items, group feedback goes to the faculty view, and the student
     * response layout is shown only when that feedback is empty. The individual section is always
     * shown, keeping its placeholder when its text is empty.
     */
    private void processFeedback(String groupFeedbackText, String individualFeedbackText) {
        if (!isGroupGradeble) {
            mStudentResponseLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (!TextUtils.isEmpty(groupFeedbackText)) {
            mFacultyFeedbackEmptyTextView.setVisibility(View.GONE);
            mFacultyFeedbackTextView.setVisibility(View.VISIBLE);

            if (NativeContentUtils.isContainsHtml(groupFeedbackText)) {
                replaceTextViewWithWebView(mFacultyFeedbackTextView, groupFeedbackText);
            } else {
                mFacultyFeedbackTextView.setText(groupFeedbackText);
            }
        } else {
            mStudentResponseLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(individualFeedbackText)) {
            mIndividualFeedbackEmptyTextView.setVisibility(View.GONE);
            mIndividualFeedbackTextView.setVisibility(View.VISIBLE);

            if (NativeContentUtils.isContainsHtml(individualFeedbackText)) {
                replaceTextViewWithWebView(mIndividualFeedbackTextView, individualFeedbackText);
            } else {
                mIndividualFeedbackTextView.setText(individualFeedbackText);
            }
        }

        mIndividualLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ViewGroup.addView without an index appends the WebView as the parent's last child, so it can
     * end up after siblings that followed the TextView.
     */
    private void replaceTextViewWithWebView(TextView textView, String content) {
        ViewGroup parent = (ViewGroup) textView.getParent();
        parent.removeView(textView);
        parent.addView(NativeContentUtils.getWebViewWithContent(this, NativeContentUtils.getNativeContentHtmlText(content), true));
    }

    /**
     * Works in two passes: first it indexes included entries by id plus type, then it builds a
     * fresh row for each data entry from its cached file and its cached tiiFile. The tiiFile copy
     * runs second, so it overrides the file copy when both exist.
     */
    private void sortFilesData(GradesFilesDTO dto) {
        if (mFilesRecycler == null) {
            return;
        }
        // Any missing part hides the list and upload date but still shows the files section with
        // its "no files" text.
        if (dto == null || dto.data == null || dto.included == null) {
            mFilesRecycler.setVisibility(View.GONE);
            mUploadDateTextView.setVisibility(View.GONE);
            mFilesLayout.setVisibility(View.VISIBLE);
            return;
        }

        for (GradesFilesIncludedDTO includedDTO : dto.included) {
            if (includedDTO.attributes == null) {
                continue;
            }

            mIncludedFilesData.put(includedDTO.id + includedDTO.type, includedDTO);
        }

        for (GradesFilesDataDTO data : dto.data) {
            if (data.relationships == null) {
                continue;
            }

            GradesFilesIncludedDTO includedDTO = new GradesFilesIncludedDTO();

            if (data.relationships.file != null && data.relationships.file.data != null) {
                copyIncludedDto(data.relationships.file.data, includedDTO);
            }

            if (data.relationships.tiiFile != null && data.relationships.tiiFile.data != null) {
                copyIncludedDto(data.relationships.tiiFile.data, includedDTO);
            }

            // Rows still without attributes after both copies are skipped, so downloadFile always
            // finds attributes on an adapter row.
            if (includedDTO.attributes == null) {
                continue;
            }

            // The per-row notification count comes from the data entry, or is 0 when that entry
            // has no attributes.
            includedDTO.attributes.notificationCount = (data.attributes != null) ? data.attributes.notificationCount : 0;

            mSortedFilesList.add(includedDTO);
        }

        // An empty result hides the list and keeps the "no files" text; otherwise the list is
        // shown and the text is hidden.
        if (mSortedFilesList.isEmpty()) {
            mFilesRecycler.setVisibility(View.GONE);
            mUploadDateTextView.setVisibility(View.GONE);
        } else {
            mFilesRecycler.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
            mFilesRecycler.setAdapter(new NewGradesFilesAdapter(mSortedFilesList, position -> downloadFile(mSortedFilesList.get(position))));
            mNoFilesTextView.setVisibility(View.GONE);
        }

        mFilesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same id-plus-type key as the first pass in sortFilesData; with no match the target
     * row is left unchanged.
     */
    private void copyIncludedDto(GradesFilesDataDTO.Data data, GradesFilesIncludedDTO includedDTO) {
        GradesFilesIncludedDTO cachedDto = mIncludedFilesData.get(data.id + data.type);
        if (cachedDto != null) {
            includedDTO.copyFrom(cachedDto);
        }
    }

    /**
     * Works in two steps: the row's apiDownloadUrl is first exchanged for a fileUrl, which is then
     * given to FileDownloadHandler. A request failure, or a URL the handler cannot resolve, shows
     * the error dialog.
     */
    private void downloadFile(GradesFilesIncludedDTO dto) {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);

        CampusConfig.getInstance(this).getNewGradesFileUrlRequest(dto.attributes.apiDownloadUrl, new ActivityHandledDataRequestCallback<GradesFileUrlDTO>(this, this) {
            @Override
            public void onHandledException(Exception e) {
                ThrowableExtension.printStackTrace(e);
                hideLoadingBar();
                showDownloadingErrorDialog();
            }

            @Override
            public void onHandledResult(GradesFileUrlDTO result) {
                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, CourseNewGradesDetailsActivity.this, result.fileUrl);
                // The bar is hidden before the handler starts, so the download's own progress is
                // not covered by it.
                hideLoadingBar();
                if (fileDownloadHandler.canResolveFileUrl()) {
                    fileDownloadHandler.load();
                } else {
                    showDownloadingErrorDialog();
                }
            }
        });
    }

    /**
     * No button actions are attached, so the dialog only informs the user.
     */
    private void showDownloadingErrorDialog() {
        new MaterialDialogWrapper.Builder(this)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.grades_error_download_file_text)
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.ok)
                .withAutoDismiss(true)
                .build()
                .show();
    }

    /**
     * Each field falls back to "N/A" when its data is missing or malformed, and the section is
     * shown either way.
     */
    private void sortLiveSessionData(GradesLiveSessionDTO dto) {
        if (mLiveSessionLayout == null) {
            return;
        }

        try {
            // Keeps the first word and the first three characters of the second: "45 minutes"
            // becomes "45 min". A single word leaves the text unchanged. A null anywhere in the
            // chain, or a second word shorter than three characters, throws and shows N/A.
            String[] tokens = dto.data.attributes.timeAttended.split("\\s+");
            if (tokens.length > 1) {
                mLiveSessionAttendance.setText(tokens[0] + " " + tokens[1].substring(0, 3));
            }
        } catch (Exception e) {
            mLiveSessionAttendance.setText(R.string.grades_live_session_n_a);
        }

        try {
            // An empty included list or null attributes throws and sets N/A on both fields; a null
            // time leaves both unchanged. The value is multiplied by 1000 before being passed to
            // DateUtils.
            Long time = dto.included.get(0).attributes.timeStart;

            if (time != null) {
                mLiveSessionTime.setText(DateUtils.getLiveSessionTime(time * 1000));
                mLiveSessionDate.setText(DateUtils.getLiveSessionDate(time * 1000));
            }
        } catch (Exception e) {
            mLiveSessionTime.setText(R.string.grades_live_session_n_a);
            mLiveSessionDate.setText(R.string.grades_live_session_n_a);
        }

        mLiveSessionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty because initView starts all loading.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void setEmptyView(String emptyText) {
    }
}
