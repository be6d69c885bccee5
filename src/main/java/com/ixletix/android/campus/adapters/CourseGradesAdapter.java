/*
 * Lists graded course items, binding a name, a grade or percentage and a restriction note for each
 * row, with views injected by Butter Knife. Each row's DTO is stored as the row view's tag, and
 * the click handler reads it back from there. Tapping an available item opens
 * CourseModuleContentActivity with module, course and section ids. Tapping a restricted item does
 * nothing.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.List;

/**
 * Adapter for the course grade lists.
 */
public class CourseGradesAdapter extends BaseRecyclerAdapter<CourseGradesAdapter.CourseGradesViewHolder> {

    private Context mContext;
    /**
     * List of grade items, held by reference and replaced by addAll.
     */
    private List<CourseGradesDTO> mCourseFiles;
    private final int mCourseId;

    public CourseGradesAdapter(Context context, List<CourseGradesDTO> files, int courseId) {
        mCourseFiles = files;
        mContext = context;
        mCourseId = courseId;
        notifyDataSetChanged();
    }

    public void addAll(List<CourseGradesDTO> files) {
        mCourseFiles = files;
        notifyDataSetChanged();
    }

    @Override
    public CourseGradesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.course_grades_list_item, parent, false);
        return new CourseGradesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseGradesViewHolder holder, int position) {
        final CourseGradesDTO gradeFile = mCourseFiles.get(position);
        goneIfNull(holder.name, Html.fromHtml(gradeFile.instancename));
        // onGradeClick reads this tag, so it is reset on every bind; otherwise a recycled row
        // would open the item it showed before.
        holder.gradeItem.setTag(gradeFile);

        // Restricted items show their availabilityinfo HTML. Available ones set the note GONE,
        // which also clears a note left by an earlier bind.
        if (gradeFile.isAvailable()) {
            holder.restrictedText.setVisibility(View.GONE);
        } else {
            holder.restrictedText.setVisibility(View.VISIBLE);
            goneIfNull(holder.restrictedText, Html.fromHtml(gradeFile.availabilityinfo));
        }

        // A grade of exactly "-", in any case, is shown as is with a normal-weight name; any other
        // grade shows grade_percentage with a bold name.
        if (gradeFile.grade.equalsIgnoreCase("-")) {
            goneIfNull(holder.percent, Html.fromHtml(gradeFile.grade));

            // Only the style changes; the typeface family is taken from the percent view.
            holder.name.setTypeface(holder.percent.getTypeface(), Typeface.NORMAL);
        } else {
            goneIfNull(holder.percent, gradeFile.grade_percentage);
            holder.name.setTypeface(holder.percent.getTypeface(), Typeface.BOLD);
        }
    }

    @Override
    public int getItemCount() {
        return mCourseFiles.size();
    }

    /**
     * clear redraws the whole list, while clearAll reports a ranged removal. Both empty a list the
     * caller still holds.
     */
    public void clear() {
        mCourseFiles.clear();
        notifyDataSetChanged();
    }

    public void clearAll() {
        int courseSize = mCourseFiles.size();
        mCourseFiles.clear();
        notifyItemRangeRemoved(0, courseSize);
    }

    /**
     * Non-static so the click handler can read mContext and mCourseId.
     */
    public class CourseGradesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fullname)
        protected TextView name;
        @BindView(R.id.percent)
        protected TextView percent;
        @BindView(R.id.grade_item_layout)
        protected View gradeItem;
        @BindView(R.id.restricted_text)
        protected TextView restrictedText;

        public CourseGradesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.grade_item_layout)
        public void onGradeClick(View view) {
            CourseGradesDTO course = (CourseGradesDTO) view.getTag();

            // A missing tag or an unavailable item makes the tap do nothing.
            if (course == null) {
                return;
            }

            if (!course.isAvailable()) {
                return;
            }

            Intent intent = new Intent(mContext, CourseModuleContentActivity.class);
            intent.putExtra("module_name", course.instancename);
            intent.putExtra("module_id", course.moduleid);
            intent.putExtra("module_type", course.moduletype);
            intent.putExtra("course_id", mCourseId);
            // The section_id extra takes sectionnum here, whereas CourseActivityAdapter passes
            // sectionid under the same key.
            intent.putExtra("section_id", course.sectionnum);
            ViewUtils.startActivityAnim(mContext, intent);
        }
    }
}
