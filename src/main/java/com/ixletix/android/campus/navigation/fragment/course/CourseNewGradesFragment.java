/*
 * Shows a course's grades as two lists, graded and not graded, plus a score-to-date percentage,
 * with pull-to-refresh and a help button. The arguments are read in onCreate. The views are bound
 * and both adapters are built in onViewCreated. onActivityCreated then starts loading, which must
 * come after the adapters exist because loadData notifies them. Loading runs as a chain of two
 * requests: the grades request fills NewGradesHelper, and on success the score request follows.
 * After the score request, initView redraws the lists, so the loading state stays on until both
 * requests have answered. The host activity must implement OnGradesListener, which receives help
 * clicks.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseNewGradesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.OnGradesListener;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesScoreDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.text.DecimalFormat;

public class CourseNewGradesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "COURSE_NEW_GRADES";

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.score)
    protected TextView mScoreTextView;
    @BindView(R.id.graded_recycler)
    protected RecyclerView mGradedRecycler;
    @BindView(R.id.not_graded_recycler)
    protected RecyclerView mNotGradedRecycler;
    @BindView(R.id.graded_layout)
    protected LinearLayout mGradedLayout;
    @BindView(R.id.scroll_view)
    protected NestedScrollView mScrollView;

    /**
     * Both adapters are built from NewGradesHelper's singleton lists, so every load and redraw
     * goes through that shared helper rather than through fields of this fragment.
     */
    private CourseNewGradesAdapter mGradedAdapter;
    private CourseNewGradesAdapter mNotGradedAdapter;
    /**
     * Set in onAttach and cleared in onDetach; onHelpClick checks it for null so that a click
     * after detach does nothing.
     */
    private OnGradesListener mOnGradesListener;
    private int mCourseId;
    private int mGroupId;
    private Context mContext;
    /**
     * The pattern "0.00" always gives two decimals and at least one integer digit, for example 0.5
     * gives "0.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_grades, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation of this screen reports to AnalyticsManager that the new grades screen is
        // in use.
        AnalyticsManager.isNewGrades(true);
        if (getArguments() != null) {
            // A missing key falls back to 9 for the course and 1 for the group; with no arguments
            // bundle at all, both ids stay 0.
            mCourseId = getArguments().getInt("course_id", 9);
            mGroupId = getArguments().getInt("course_group_id", 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mContext = view.getContext();
        // The click lambdas pass the adapter position and a graded flag, so each list opens its
        // details at the matching index of its own list.
        mGradedAdapter = new CourseNewGradesAdapter(mContext,
                NewGradesHelper.getInstance().getGraded(), true,
                position -> openGradesDetails(position, true));
        mGradedRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mGradedRecycler.setAdapter(mGradedAdapter);
        // Nested scrolling is disabled on both lists so that the outer NestedScrollView does all
        // the scrolling of both sections together.
        mGradedRecycler.setNestedScrollingEnabled(false);

        mNotGradedAdapter = new CourseNewGradesAdapter(mContext,
                NewGradesHelper.getInstance().getNotGraded(), false,
                position -> openGradesDetails(position, false));
        mNotGradedRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mNotGradedRecycler.setAdapter(mNotGradedAdapter);
        mNotGradedRecycler.setNestedScrollingEnabled(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        Answers.getInstance().logCustom(
                new CustomEvent("ui.course-grades-controller").putCustomAttribute("course_id",
                        mCourseId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so mGradedAdapter and mNotGradedAdapter are already built when
        // loadData notifies them.
        loadData(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement OnGradesListener,
        // instead of failing later on a help click.
        if (context instanceof OnGradesListener) {
            mOnGradesListener = (OnGradesListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnGradesListener");
        }
    }

    @Override
    public void onDetach() {
        mOnGradesListener = null;
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        setLoading(true);
        // The helper is cleared and both adapters notified before the request goes out, so a
        // refresh shows empty lists rather than stale rows while it waits.
        NewGradesHelper.getInstance().clear();
        mGradedAdapter.notifyDataSetChanged();
        mNotGradedAdapter.notifyDataSetChanged();
        CampusConfig.getInstance(getActivity())
                .getCourseNewGradesRequest(mCourseId, mGroupId,
                        new HandledDataRequestCallback<CourseNewGradesDTO>() {
                            @Override
                            public void onSuccess(CourseNewGradesDTO courseNewGradesDTO) {
                                NewGradesHelper.getInstance().sortData(courseNewGradesDTO);
                                // The score request starts only after the grades have been sorted.
                                // If the grades request fails, the score is never fetched and
                                // initView does not run.
                                getScoreToDate();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ThrowableExtension.printStackTrace(error);
                                setLoading(false);
                            }
                        });
    }

    @Override
    public String getEmptyResultText() {
        // Returns null once detached, because getString needs an attached fragment.
        return isAdded() ? getString(R.string.error_empty_course_grades) : null;
    }

    @Override
    public void onRefresh() {
        loadData(null);
    }

    @Override
    public void setLoading(boolean loading) {
        // The swipe spinner is stopped on every call, even when loading starts, so only the base
        // class's loading state shows progress.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(loading);
    }

    @OnClick(R.id.image_help)
    protected void onHelpClick() {
        if (mOnGradesListener != null) {
            AnalyticsManager.GradesHelpViewed();
            mOnGradesListener.setGradesBottomSheetVisibility(true);
        }
    }

    private void initView() {
        mGradedAdapter.notifyDataSetChanged();
        mNotGradedAdapter.notifyDataSetChanged();
        // The graded section, with its header, is hidden when the helper has no graded items. The
        // not-graded list has no such check.
        mGradedLayout.setVisibility(NewGradesHelper.getInstance().getGraded().isEmpty()
                ? View.GONE
                : View.VISIBLE);
        // After the data changes, the view jumps back to the top.
        mScrollView.scrollTo(0, 0);
    }

    private void getScoreToDate() {
        CampusConfig.getInstance(getActivity())
                .getNewGradesScoreToDateRequest(mCourseId, mGroupId,
                        new HandledDataRequestCallback<GradesScoreDTO>() {
                            @Override
                            public void onSuccess(GradesScoreDTO response) {
                                // The score is shown only when every level of the response is
                                // present and the type matches this exact string; any other
                                // response shows a dash.
                                if (response != null && response.data != null
                                        && response.data.type != null
                                        && response.data.type
                                        .equals("grade_book_common_grades_score_to_dates")
                                        && response.data.attributes != null
                                        && response.data.attributes.scoreToDate != null) {
                                    float scoreToDate = response.data.attributes.scoreToDate;
                                    // The fraction is scaled to a percentage, for example 0.8734
                                    // times 100 is 87.34, formatted as "87.34%".
                                    String score = mDecimalFormat.format(scoreToDate * 100f)
                                            + "%";
                                    mScoreTextView.setText(score);
                                } else {
                                    mScoreTextView.setText("—");
                                }
                                initView();
                                setLoading(false);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a score failure the loading state ends, and initView still
                                // notifies the adapters of the refilled lists.
                                ThrowableExtension.printStackTrace(error);
                                initView();
                                setLoading(false);
                            }
                        });
    }

    private void openGradesDetails(int position, boolean isGraded) {
        // Only the position and the graded flag are sent to the details screen, not the item
        // itself.
        startActivity(CourseNewGradesDetailsActivityAutoBundle.builder(position, isGraded).build(mContext));
    }
}
