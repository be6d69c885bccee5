/*
 * Lists course files in a RecyclerView, showing each file's name and a creation date reformatted
 * from the server timestamp. The list is held by reference and replaced by addAll. getFileURL and
 * getFileName let callers read a row's url and name by position.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the course file lists.
 */
public class CourseFilesAdapter extends BaseRecyclerAdapter<CourseFilesAdapter.CourseFilesViewHolder> {

    private Context mContext;
    private List<CourseFilesDTO> mCourseFiles;

    public CourseFilesAdapter(Context context, List<CourseFilesDTO> files) {
        mCourseFiles = files;
        mContext = context;
        notifyDataSetChanged();

    }

    /**
     * Swaps in the new list rather than appending to the old one, then redraws everything.
     */
    public void addAll(List<CourseFilesDTO> files) {
        mCourseFiles = files;
        notifyDataSetChanged();
    }

    public String getFileURL(int position) {
        return mCourseFiles.get(position).url;
    }

    public String getFileName(int position) {
        return mCourseFiles.get(position).filename;
    }

    @Override
    public CourseFilesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.course_files_list_item, parent, false);
        return new CourseFilesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseFilesViewHolder holder, int position) {
        final CourseFilesDTO courseFile = mCourseFiles.get(position);
        goneIfNull(holder.filename, courseFile.filename);
        // time_created is parsed with a pattern that ends in a numeric zone offset. It is then
        // reprinted as month/day/year without leading zeros, in the device's locale and time zone,
        // before being inserted into the file_created string.
        String os2dFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat os2dSdf = new SimpleDateFormat(os2dFormat, Locale.getDefault());
        String dateBackFromString = null;
        try {
            Date date = os2dSdf.parse(courseFile.time_created);
            String fileDateFormat = "M/d/yyyy";
            SimpleDateFormat fileDateSdf = new SimpleDateFormat(fileDateFormat, Locale.getDefault());
            dateBackFromString = fileDateSdf.format(date);
            goneIfNull(holder.date, String.format(mContext.getResources().getString(R.string.file_created), dateBackFromString));
        } catch (ParseException e) {
            holder.date.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mCourseFiles.size();
    }

    /**
     * Clears the list in place and reports the old count as removed; for example, 5 files reports
     * removal of positions 0 to 4.
     */
    public void clearAll() {
        int courseSize = mCourseFiles.size();
        mCourseFiles.clear();
        notifyItemRangeRemoved(0, courseSize);
    }

    /**
     * The name and date are held as plain Views so goneIfNull can set both their text and their
     * visibility.
     */
    public static class CourseFilesViewHolder extends RecyclerView.ViewHolder {

        public String url;
        public View filename;
        public View date;

        public CourseFilesViewHolder(View view) {
            super(view);
            filename = view.findViewById(R.id.filename);
            date = view.findViewById(R.id.file_date_created);
        }
    }
}
