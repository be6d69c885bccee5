/*
 * Shows one course group as a list row with the group name and, when present, its instructors'
 * names. The adapter library inflates the layout named by getLayoutId, onViewInflated binds the
 * two text views, and bind fills them for each item, so bind relies on onViewInflated having run
 * first.
 */
package com.ixletix.android.campus.view.courses;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseGroupsDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;

import io.nlopez.smartadapters.views.BindableFrameLayout;

public class CourseGroupsView extends BindableFrameLayout<CourseGroupsDTO> {

    @BindView(R.id.group_instructors)
    TextView mInstructors;
    @BindView(R.id.group_name)
    TextView mName;

    public CourseGroupsView(Context context) {
        super(context);
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(@NonNull CourseGroupsDTO item) {
        mName.setText(item.name);
        // A null or empty instructor array makes the view INVISIBLE, which keeps its space in the
        // row, unlike GONE.
        if (item.instructors != null && item.instructors.length > 0) {
            String names = "";
            for (CourseGroupsInstructorsDTO dto : item.instructors) {
                // Each instructor adds two lines, first name and then last name, each ending in a
                // newline. Two instructors give "F1\nL1\nF2\nL2\n", trailing newline included.
                names += dto.firstname + "\n" + dto.lastname + "\n";
            }
            mInstructors.setText(names);
            mInstructors.setVisibility(VISIBLE);
        } else {
            mInstructors.setVisibility(INVISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_course_groups_list;
    }
}
