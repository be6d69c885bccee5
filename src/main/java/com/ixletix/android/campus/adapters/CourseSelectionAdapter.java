/*
 * Shows the user's courses as an expandable list in which each course is a group row and its
 * groups are child rows. Children appear only when a course has more than one group. A course with
 * exactly one group shows that group's name inline, and one with none shows no extra name. Tapping
 * a course without visible children, or tapping a child, calls gotoSelectedCourse, which builds an
 * argument Bundle and replaces the content frame with a CourseNavigationFragment added to the back
 * stack. Stable ids come from the course and group ids.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.network.dto.course.CourseGroupsDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.List;

public class CourseSelectionAdapter extends AbstractExpandableItemAdapter<CourseSelectionAdapter.CourseViewHolder, CourseSelectionAdapter.CourseGroupViewHolder>{
	/**
	 * Also used as the back-stack entry name when a course is opened.
	 */
	public static final String TAG = "CourseSelectionAdapter";
	/**
	 * Must be a FragmentActivity, because gotoSelectedCourse casts it to reach the fragment
	 * manager.
	 */
	private Context mContext;
	private List<CoursesDTO> mCourses;

	public CourseSelectionAdapter(Context context, List<CoursesDTO> courses){
		mContext = context;
		mCourses = courses;
		// Stable ids come from getGroupId and getChildId, which use course and group ids.
		setHasStableIds(true);
	}
	
	/**
	 * Replaces the list reference only; no change notification is sent here.
	 */
	public void setData(List<CoursesDTO> courses){
		mCourses = courses;
	}

	public void setDiffData(List<CoursesDTO> data) {
		setData(data);
	}

	@Override
	public CourseViewHolder onCreateGroupViewHolder(ViewGroup parent,
			int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_list_item, parent,
                false);
		return new CourseViewHolder(v);
	}

	@Override
	public CourseGroupViewHolder onCreateChildViewHolder(ViewGroup parent,
			int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_groups_list, parent,
                false);
        return new CourseGroupViewHolder(v);
	}

	/**
	 * True only for the last child of a course. Example: with 3 groups, child 2 gives 3 == 2 + 1,
	 * so the divider shows.
	 */
	private boolean showDivider(int groupPosition, int childPosition){
		if(groupPosition > -1 && groupPosition <= mCourses.size()){
			CourseGroupsDTO[] groups = mCourses.get(groupPosition).groups;
			if(groups != null && groups.length > 0){
				return (groups.length == childPosition + 1);
			}
		}
		
		return false;
	}
	
	/**
	 * Needs more than one group, so a course with a single group counts as having no children.
	 */
	private boolean hasChilds(int groupPosition){
		return mCourses.get(groupPosition).groups != null && mCourses.get(groupPosition).groups.length > 1;
		
	}
	
	@Override
	public int getGroupCount() {
		return mCourses.size();
	}

	@Override
	public int getChildCount(int groupPosition) {
		// Courses with zero or one group report 0 children.
		return hasChilds(groupPosition) ? mCourses.get(groupPosition).groups.length : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mCourses.get(groupPosition).id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns -1 for courses that have no child rows.
		return hasChilds(groupPosition) ? mCourses.get(groupPosition).groups[childPosition].id : -1;
	}

	@Override
	public int getGroupItemViewType(int groupPosition) {
		return 0;
	}

	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		return 0;
	}

	private CoursesDTO getGroup(int groupPosition){
		return mCourses.get(groupPosition);
	}
	
	private CourseGroupsDTO getChild(int groupPosition, int childPosition){
		// Returns null for courses that have no child rows.
		return hasChilds(groupPosition) ? mCourses.get(groupPosition).groups[childPosition] : null;
	}

	@Override
	public void onBindGroupViewHolder(CourseViewHolder holder, int groupPosition, int viewType) {
		CoursesDTO course = getGroup(groupPosition);
		if(course != null){
			holder.fullName.setText(course.fullname);
			// Saved for the holder's click handler, which opens the course at this position.
			holder.groupPosition = groupPosition;
			if(hasChilds(groupPosition)){
				holder.childCount.setText(String.valueOf(getChildCount(groupPosition)));
				holder.counterContainer.setVisibility(View.VISIBLE);
				holder.shortName.setVisibility(View.GONE);
			} else {
				holder.counterContainer.setVisibility(View.GONE);
				// With exactly one group, that group's name is shown inline in place of a counter.
				if(course.groups != null && course.groups.length > 0){
					CourseGroupsDTO group = course.groups[0];
					holder.shortName.setText(group.name);
					holder.shortName.setVisibility(View.VISIBLE);
				} else {
					holder.shortName.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onBindChildViewHolder(CourseGroupViewHolder holder,	int groupPosition, int childPosition, int viewType) {
		// Child rows exist only when hasChilds is true, so this lookup returns a group here.
		final CourseGroupsDTO group = getChild(groupPosition, childPosition);
		holder.position = childPosition;
		holder.groupPosition = groupPosition;
		holder.name.setText(group.name);
		if(group.instructors != null && group.instructors.length > 0){
			// Several instructors are summarized as a count through the course_instructors format
			// string.
			if(group.instructors.length > 1){
				holder.instructorsView.setText(String.format(mContext.getResources().getString(R.string.course_instructors), group.instructors.length));
			} else {
				// Reached only with exactly one instructor: the name gets a trailing newline,
				// which the substring then removes, e.g. "Ann Lee\n" becomes "Ann Lee".
				String instructors = "";
				for(CourseGroupsInstructorsDTO instructor : group.instructors){
					instructors += instructor.firstname + " " + instructor.lastname + "\n";
				}

				instructors = instructors.substring(0, instructors.length() - 1);
				holder.instructorsView.setText(instructors);
			}
			holder.instructorsView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the instructors line's space in the layout, unlike GONE.
			holder.instructorsView.setVisibility(View.INVISIBLE);
		}

		holder.divider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
	}
	
	class CourseViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder, View.OnClickListener{
		int groupPosition;
		TextView fullName;
		LinearLayout counterContainer;
		TextView shortName;
		TextView childCount;

		CourseViewHolder(View v) {
			super(v);
			fullName = (TextView)v.findViewById(R.id.course_fullname);
			counterContainer = (LinearLayout)v.findViewById(R.id.counter_container);
			shortName = (TextView)v.findViewById(R.id.course_shortname);
			childCount = (TextView)v.findViewById(R.id.child_count);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Uses the child count's on-screen visibility as the has-children test; the counter is
			// shown only when hasChilds is true, and isShown also needs every ancestor visible.
			boolean hasChildren = childCount.isShown();
			if(!hasChildren){
				// A course without children opens directly, using group index 0 if it has a single
				// group.
				gotoSelectedCourse(groupPosition, 0);
			} else {
	            super.setExpandStateFlags(4);
			}
			
		}
	}
	
	class CourseGroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
		int groupPosition;
		public int position;
		public TextView name;
		TextView instructorsView;
		public View divider;

		CourseGroupViewHolder(View v) {
			super(v);
			name = (TextView)v.findViewById(R.id.group_name);
			instructorsView = (TextView)v.findViewById(R.id.group_instructors);
			divider = v.findViewById(R.id.last_divider);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The child index picks which group's id and name go into the Bundle.
			gotoSelectedCourse(groupPosition, position);
			
		}
	}
	
	@Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every course row may expand or collapse.
        return true;
    }

	/**
	 * Builds the arguments for CourseNavigationFragment from the course. The short name defaults
	 * to the course's shortname and is replaced by the chosen group's name, with the group id
	 * added, when a group exists at childPosition.
	 */
	private void gotoSelectedCourse(int groupPosition, int childPosition){
		CoursesDTO course = mCourses.get(groupPosition);
		Fragment fragment = new CourseNavigationFragment();
		Bundle args = new Bundle();
		String groupName = course.shortname;
		args.putString("course_fullname", course.fullname);
		args.putString("course_has_syllabus", course.has_syllabus);
		args.putString("course_use_academic_product", course.useAcademicProduct);
		args.putInt("course_completion_enabled", course.completionEnabled);
		args.putInt("course_id", course.id);
		if(course.groups != null && course.groups.length > childPosition){
			args.putInt("course_group_id", course.groups[childPosition].id);
			groupName = course.groups[childPosition].name;
		}
		
		args.putString("course_shortname", groupName);
		fragment.setArguments(args);
		// commitAllowingStateLoss lets the switch happen even after the activity's state is saved,
		// at the cost of that transaction possibly being lost on restore.
		ViewUtils.applyEnterExitAnimation(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction())
                .replace(R.id.content_frame, fragment, "COURSE")
                .addToBackStack(TAG).commitAllowingStateLoss();
	}

}
