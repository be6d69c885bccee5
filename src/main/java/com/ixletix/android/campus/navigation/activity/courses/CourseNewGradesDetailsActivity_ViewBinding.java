/*
 * Connects a CourseNewGradesDetailsActivity to its inflated layout. The constructor looks up each
 * required view by id, stores it in the activity's fields and attaches click listeners that call
 * onGroupClick and onIndividualClick; unbind later reverses all of it. The two views that carry
 * listeners are also kept in this object's own fields, because unbind still needs them after the
 * activity's fields are cleared. Construction must come after the activity's layout is set, and
 * unbind may run only once per instance.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.ExpandedLinearLayout;

public class CourseNewGradesDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It becomes null after unbind, which is how a second unbind call is
     * detected.
     */
    private CourseNewGradesDetailsActivity target;

    /**
     * View holding the listener that calls onGroupClick, kept so unbind can detach it.
     */
    private View view2131362088;

    /**
     * View holding the listener that calls onIndividualClick, kept for the same reason.
     */
    private View view2131362132;

    @UiThread
    public CourseNewGradesDetailsActivity_ViewBinding(CourseNewGradesDetailsActivity target) {
        // Searches the whole window by starting from the decor view, so the activity's content
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseNewGradesDetailsActivity_ViewBinding(final CourseNewGradesDetailsActivity target,
            View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws an IllegalStateException when the id is missing from
        // the source or the view has another type, and the quoted description names the field in
        // that message. A layout change that drops or retypes any of these ids therefore fails
        // here at bind time rather than later at first use.
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
        target.mLastPublishedTextView = Utils.findRequiredViewAsType(source, R.id.last_published, "field 'mLastPublishedTextView'", TextView.class);
        target.mScoreLayout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'mScoreLayout'", LinearLayout.class);
        target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
        target.mScoreFullTextView = Utils.findRequiredViewAsType(source, R.id.score_full, "field 'mScoreFullTextView'", TextView.class);
        target.mScorePercentTextView = Utils.findRequiredViewAsType(source, R.id.score_percent, "field 'mScorePercentTextView'", TextView.class);
        target.mCreditTextView = Utils.findRequiredViewAsType(source, R.id.credit, "field 'mCreditTextView'", TextView.class);
        target.mFacultyFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.faculty_feedback, "field 'mFacultyFeedbackTextView'", TextView.class);
        target.mFacultyFeedbackEmptyTextView = Utils.findRequiredViewAsType(source, R.id.faculty_feedback_empty, "field 'mFacultyFeedbackEmptyTextView'", TextView.class);
        target.mResubmitLayout = Utils.findRequiredViewAsType(source, R.id.resubmit_layout, "field 'mResubmitLayout'", LinearLayout.class);
        target.mStudentResponseLayout = Utils.findRequiredViewAsType(source, R.id.student_response_layout, "field 'mStudentResponseLayout'", LinearLayout.class);
        target.mStudentResponseTextView = Utils.findRequiredViewAsType(source, R.id.student_response, "field 'mStudentResponseTextView'", TextView.class);
        target.mStudentResponseEmptyTextView = Utils.findRequiredViewAsType(source, R.id.student_response_empty, "field 'mStudentResponseEmptyTextView'", TextView.class);
        target.mFilesLayout = Utils.findRequiredViewAsType(source, R.id.files_layout, "field 'mFilesLayout'", LinearLayout.class);
        target.mNoFilesTextView = Utils.findRequiredViewAsType(source, R.id.no_files, "field 'mNoFilesTextView'", TextView.class);
        target.mFilesRecycler = Utils.findRequiredViewAsType(source, R.id.files_recycler, "field 'mFilesRecycler'", RecyclerView.class);
        target.mLiveSessionLayout = Utils.findRequiredViewAsType(source, R.id.live_session_layout, "field 'mLiveSessionLayout'", LinearLayout.class);
        target.mLiveSessionTime = Utils.findRequiredViewAsType(source, R.id.live_session_time, "field 'mLiveSessionTime'", TextView.class);
        target.mLiveSessionDate = Utils.findRequiredViewAsType(source, R.id.live_session_date, "field 'mLiveSessionDate'", TextView.class);
        target.mLiveSessionAttendance = Utils.findRequiredViewAsType(source, R.id.live_session_attendance, "field 'mLiveSessionAttendance'", TextView.class);
        target.mUploadDateTextView = Utils.findRequiredViewAsType(source, R.id.upload_date, "field 'mUploadDateTextView'", TextView.class);
        // group_click_layout backs both a field and a click method. It is found once as a plain
        // View, then cast for the field and given the listener, and the description lists both
        // uses for the error message.
        view = Utils.findRequiredView(source, R.id.group_click_layout, "field 'mGroupClickLayout' and method 'onGroupClick'");
        target.mGroupClickLayout = Utils.castView(view, R.id.group_click_layout, "field 'mGroupClickLayout'", RelativeLayout.class);
        view2131362088 = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a fast double tap normally
        // triggers onGroupClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGroupClick();
            }
        });
        target.mGroupContentLayout = Utils.findRequiredViewAsType(source, R.id.group_content, "field 'mGroupContentLayout'", ExpandedLinearLayout.class);
        target.mGroupArrowImageView = Utils.findRequiredViewAsType(source, R.id.group_arrow, "field 'mGroupArrowImageView'", ImageView.class);
        target.mIndividualContentLayout = Utils.findRequiredViewAsType(source, R.id.individual_content, "field 'mIndividualContentLayout'", ExpandedLinearLayout.class);
        target.mIndividualArrowImageView = Utils.findRequiredViewAsType(source, R.id.individual_arrow, "field 'mIndividualArrowImageView'", ImageView.class);
        target.mIndividualLayout = Utils.findRequiredViewAsType(source, R.id.individual_layout, "field 'mIndividualLayout'", LinearLayout.class);
        target.mIndividualFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.individual_feedback, "field 'mIndividualFeedbackTextView'", TextView.class);
        target.mIndividualFeedbackEmptyTextView = Utils.findRequiredViewAsType(source, R.id.individual_feedback_empty, "field 'mIndividualFeedbackEmptyTextView'", TextView.class);
        // individual_click_layout has no field on the activity. It is looked up only to attach the
        // onIndividualClick listener.
        view = Utils.findRequiredView(source, R.id.individual_click_layout, "method 'onIndividualClick'");
        view2131362132 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIndividualClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and clears target before anything else, so a second unbind throws instead of
        // clearing the same activity twice.
        CourseNewGradesDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the view tree. Each field
        // set in the constructor must also be cleared here when views are added or removed.
        target.mNameTextView = null;
        target.mLastPublishedTextView = null;
        target.mScoreLayout = null;
        target.mScoreTextView = null;
        target.mScoreFullTextView = null;
        target.mScorePercentTextView = null;
        target.mCreditTextView = null;
        target.mFacultyFeedbackTextView = null;
        target.mFacultyFeedbackEmptyTextView = null;
        target.mResubmitLayout = null;
        target.mStudentResponseLayout = null;
        target.mStudentResponseTextView = null;
        target.mStudentResponseEmptyTextView = null;
        target.mFilesLayout = null;
        target.mNoFilesTextView = null;
        target.mFilesRecycler = null;
        target.mLiveSessionLayout = null;
        target.mLiveSessionTime = null;
        target.mLiveSessionDate = null;
        target.mLiveSessionAttendance = null;
        target.mUploadDateTextView = null;
        target.mGroupClickLayout = null;
        target.mGroupContentLayout = null;
        target.mGroupArrowImageView = null;
        target.mIndividualContentLayout = null;
        target.mIndividualArrowImageView = null;
        target.mIndividualLayout = null;
        target.mIndividualFeedbackTextView = null;
        target.mIndividualFeedbackEmptyTextView = null;

        // Detaching the listeners drops the anonymous classes that hold the activity as target,
        // and then the stored views are released too.
        view2131362088.setOnClickListener(null);
        view2131362088 = null;
        view2131362132.setOnClickListener(null);
        view2131362132 = null;
    }
}
