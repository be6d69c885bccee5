/*
 * Shows course sections as expandable groups with their modules as children, using the
 * advrecyclerview expandable adapter. Groups come from the CourseActivityDTO list and children
 * from each group's modules array. Ids come from sectionid and moduleid, which the library needs
 * to be stable. Group rows show the section name with the progress ring hidden. Child rows show
 * the module name, a viewed date or a not-viewed string, a header on the first child and a divider
 * on the last. Tapping a child opens CourseModuleContentActivity with module, section and course
 * ids as extras.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.RoundProgressView;

import java.util.List;

/**
 * ExpandableItemAdapter for the course activity item lists
 */
public class CourseActivityAdapter extends AbstractExpandableItemAdapter<CourseActivityAdapter.CourseActivityParentViewHolder,
        CourseActivityAdapter.GroupViewHolder> {

    public static final String TAG = "com.ixletix.android.campus.adapters.CourseActivityAdapter";

    private Context mContext;
    private List<CourseActivityDTO> mCourses;
    /**
     * Course id passed unchanged into every module intent as course_id.
     */
    private int mId;

    private final static int VIEW_TYPE_DEFAULT = 0;

    public CourseActivityAdapter(Context context, List<CourseActivityDTO> courses, int id) {
        mContext = context;
        mCourses = courses;
        mId = id;
        // ExpandableItemAdapter requires stable ID, and also have to implement the getXXXItemId() methods appropriately.
        this.setHasStableIds(true);
    }

    /**
     * Replaces the list reference and redraws everything; counts and ids are read from the new
     * list from then on.
     */
    public void setData(List<CourseActivityDTO> courses) {
        mCourses = courses;
        notifyDataSetChanged();
    }

    @Override
    public CourseActivityParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.coursework_list_item, parent, false);
        return new CourseActivityParentViewHolder(view);
    }

    @Override
    public GroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.course_activity_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * True only for the last child of a group. For example, with 3 modules, childPosition 2 gives
     * true because 3 == 2 + 1, and positions 0 and 1 give false. A null or empty modules array
     * gives false.
     */
    private boolean showDivider(int groupPosition, int childPosition) {
        if (groupPosition > -1 && groupPosition <= mCourses.size()) {
            CourseActivityDTO parent = mCourses.get(groupPosition);
            CourseModulesDTO[] modules = parent.modules;
            if (modules != null && modules.length > 0 && modules.length == childPosition + 1)
                return true;
        }
        return false;
    }

    /**
     * A section has children only when its modules array is non-null and non-empty; the other
     * methods check this before indexing modules.
     */
    public boolean hasChilds(CourseActivityDTO parent) {
        CourseModulesDTO[] modules = parent.modules;
        return modules != null && modules.length > 0;
    }

    public boolean hasChilds(int groupPosition) {
        CourseModulesDTO[] modules = mCourses.get(groupPosition).modules;
        return modules != null && modules.length > 0;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseActivityParentViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return mCourses.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A null modules array counts as zero children instead of throwing.
        return hasChilds(groupPosition) ? mCourses.get(groupPosition).modules.length : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The section id serves as the stable group id, so two sections with the same sectionid
        // would share an id.
        return mCourses.get(groupPosition).sectionid;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns -1 for a group without modules; otherwise the module's moduleid is the stable
        // child id.
        return hasChilds(groupPosition) ? mCourses.get(groupPosition).modules[childPosition].moduleid : -1;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // One layout per level, so groups and children each report the same single type.
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return VIEW_TYPE_DEFAULT;
    }

    public CourseActivityDTO getGroup(int groupPosition) {
        return mCourses.get(groupPosition);
    }

    public CourseModulesDTO getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no modules. onBindChildViewHolder reads fields from the
        // result, so it must only be called for children counted by getChildCount.
        return hasChilds(groupPosition) ? mCourses.get(groupPosition).modules[childPosition] : null;
    }

    @Override
    public void onBindGroupViewHolder(CourseActivityParentViewHolder holder, int groupPosition, int viewType) {
        final CourseActivityDTO course = getGroup(groupPosition);
        holder.unit.setText(course.name);
        holder.parentPosition = groupPosition;
        // The progress ring is hidden for every section row.
        holder.percentageView.setVisibility(View.GONE);
    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final CourseModulesDTO course = getChild(groupPosition, childPosition);
        // Storing both positions on the holder lets its click handler find the module without
        // asking the adapter.
        holder.mPosition = childPosition;
        holder.parentPosition = groupPosition;
        // instancename may hold HTML, which is rendered as styled text.
        holder.name.setText(Html.fromHtml(course.instancename));
        // Only an activity value of "Viewed", in any case, shows the formatted viewed time; any
        // other value shows the not-viewed string.
        if (course.activity.equalsIgnoreCase("Viewed"))
            holder.date.setText(DateUtils.getActivityReportDateString(course.viewed));
        else
            holder.date.setText(mContext.getResources().getString(R.string.course_item_not_viewed));

        // The header appears only on the first module of each section, and the divider only after
        // the last, as showDivider decides.
        holder.header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the module screen for a tapped child and ignores group positions past the end of the
     * list. When the group has no modules, the intent still carries course_id and section_id but
     * no module extras.
     */
    private void gotoSelectedModule(int groupPosition, int childPosition) {
        if (groupPosition < mCourses.size()) {
            CourseActivityDTO course = mCourses.get(groupPosition);
            Intent intent = new Intent(mContext, CourseModuleContentActivity.class);
            if (hasChilds(course)) {
                intent.putExtra("module_name", course.modules[childPosition].instancename);
                intent.putExtra("module_id", course.modules[childPosition].moduleid);
                intent.putExtra("module_type", course.modules[childPosition].moduletype);
            }
            intent.putExtra("course_id", mId);
            intent.putExtra("section_id", course.sectionid);
            ViewUtils.startActivityAnim(mContext, intent);
        }
    }

    /**
     * Empties the list in place, so a list the caller still holds is cleared too. It then reports
     * the old count as removed; for example, 4 sections reports 4 items removed from position 0.
     */
    public void clearAll() {
        int courseSize = mCourses.size();
        mCourses.clear();
        notifyItemRangeRemoved(0, courseSize);
    }

    /**
     * Holder for a section row: the title and the progress ring.
     */
    public class CourseActivityParentViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder {

        public TextView unit;
        public RoundProgressView percentageView;
        public int parentPosition;

        public CourseActivityParentViewHolder(View view) {
            super(view);
            unit = (TextView) view.findViewById(R.id.course_unit);
            percentageView = (RoundProgressView) view.findViewById(R.id.percentage);
        }
    }

    /**
     * Holder for a module row. The whole row is clickable and routes to gotoSelectedModule with
     * the positions stored at bind time.
     */
    public class GroupViewHolder extends AbstractExpandableItemViewHolder implements View
            .OnClickListener {

        public TextView name;
        public TextView date;
        public View divider;
        public LinearLayout header;
        public int mPosition;
        public int parentPosition;

        public GroupViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_name);
            date = (TextView) view.findViewById(R.id.view_status);
            divider = view.findViewById(R.id.last_divider);
            header = (LinearLayout) view.findViewById(R.id.header_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            gotoSelectedModule(parentPosition, mPosition);
        }
    }
}
