/*
 * Shows course roster members as list rows. Each bind sets the member's full name, shows an
 * "instructor" title when the role contains "teacher", tags the row container with its DTO and
 * loads a 64 by 64 avatar thumbnail. addAll replaces the list reference rather than appending.
 * clear() empties the current list in place, so a list shared with the caller is emptied too.
 */
package com.ixletix.android.campus.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.courses.CourseRosterViewHolder;

import java.util.List;

public class CourseRosterListAdapter extends BaseRecyclerAdapter<CourseRosterViewHolder> {
    private List<CourseRosterDTO> mCourseRoster;

    public CourseRosterListAdapter(List<CourseRosterDTO> mCourseRoster) {
        this.mCourseRoster = mCourseRoster;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list as the new backing list and redraws everything.
     */
    public void addAll(List<CourseRosterDTO> mCourseRoster) {
        this.mCourseRoster = mCourseRoster;
        notifyDataSetChanged();
    }

    @Override
    public CourseRosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_roster_list_item, parent,
                false);
        return new CourseRosterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseRosterViewHolder holder, int position) {
        CourseRosterDTO course_roster = mCourseRoster.get(position);
        goneIfNull(holder.fullname, course_roster.fullName());
        // Stores the DTO on the container's tag so it can be read back from the view.
        holder.container.setTag(course_roster);
        // contains is a substring test, so any role text including "teacher" gets the title.
        if(course_roster.role.contains("teacher")) {
            goneIfNull(holder.title, "instructor");
        } else {
            holder.title.setVisibility(View.GONE);
        }
        KalturaImage imageView = (KalturaImage) holder
            .avatar;
        // Requests a 64 by 64 thumbnail, smaller than the grid card's, passing the first name
        // along with the image URL.
        imageView.getImageThumbByEntryIdWithPosterName(course_roster.thumbnail_image_url, 64, 64, course_roster.first_name);
    }

    @Override
    public int getItemCount() {
        return mCourseRoster.size();
    }

    public void clear() {
        mCourseRoster.clear();
        notifyDataSetChanged();
    }
}
