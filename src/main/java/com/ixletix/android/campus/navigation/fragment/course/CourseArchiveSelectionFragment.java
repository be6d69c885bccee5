/*
 * Course selection screen that reports "archive" as its category.
 */
package com.ixletix.android.campus.navigation.fragment.course;

public class CourseArchiveSelectionFragment extends CourseSelectionFragment{

    @Override
    public String getCategory() {
        return "archive";
    }

}
