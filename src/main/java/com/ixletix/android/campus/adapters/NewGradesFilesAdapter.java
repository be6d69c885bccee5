/*
 * Adapts a list of grade-file DTOs to RecyclerView rows, each showing a file name, a notification
 * badge, a modified time and a divider. ViewHolder binds each inflated row's views through
 * ButterKnife, and onBindViewHolder fills them from the DTO at that position. Taps on a row's
 * click area go to the optional listener as the row position. The list is held by reference, so
 * the count and contents follow the caller's list.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesIncludedDTO;
import com.ixletix.android.campus.util.DateUtils;

import java.util.List;

public class NewGradesFilesAdapter extends RecyclerView.Adapter<NewGradesFilesAdapter.ViewHolder> {

    private List<GradesFilesIncludedDTO> mGradesFilesList;

    private OnNewGradesFilesListener mOnNewGradesFilesListener;

    public NewGradesFilesAdapter(List<GradesFilesIncludedDTO> pGradesFilesIncludedDTOList, OnNewGradesFilesListener pOnNewGradesFilesListener) {
        mGradesFilesList = pGradesFilesIncludedDTOList;
        mOnNewGradesFilesListener = pOnNewGradesFilesListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup pViewGroup, int pI) {
        View itemView = LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.item_new_grades_files, pViewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder pViewHolder, int pI) {
        GradesFilesIncludedDTO gradesFilesIncludedDTO = mGradesFilesList.get(pI);
        // An entry without attributes returns before any view is touched.
        if (gradesFilesIncludedDTO.attributes == null) {
            return;
        }
        // The divider is hidden only under the last row: with three items, position 2 gets GONE
        // and positions 0 and 1 get VISIBLE.
        pViewHolder.mLineLayout.setVisibility(pI == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        pViewHolder.mNameTextView.setText(gradesFilesIncludedDTO.attributes.fileName);
        // The badge shows only for a positive count, and zero or negative counts hide it. The else
        // branch keeps a recycled holder from showing an earlier badge.
        if (gradesFilesIncludedDTO.attributes.notificationCount > 0) {
            pViewHolder.mCountTextView.setText(gradesFilesIncludedDTO.attributes.notificationCount + "");
            pViewHolder.mCountTextView.setVisibility(View.VISIBLE);
        } else {
            pViewHolder.mCountTextView.setVisibility(View.GONE);
        }
        // timeModified is scaled by 1000 before formatting, and the L suffix keeps the product in
        // long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 instead of overflowing an
        // int.
        String time = DateUtils.getGradesTime(gradesFilesIncludedDTO.attributes.timeModified * 1000L);
        pViewHolder.mDateTextView.setText(time);

        if (mOnNewGradesFilesListener != null) {
            // The lambda captures the position this holder was bound at, and the listener receives
            // that value.
            pViewHolder.mClickLayout.setOnClickListener((v) -> mOnNewGradesFilesListener.onClick(pI));
        }
    }

    @Override
    public int getItemCount() {
        return mGradesFilesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.file_name)
        TextView mNameTextView;
        @BindView(R.id.count)
        TextView mCountTextView;
        @BindView(R.id.date)
        TextView mDateTextView;
        @BindView(R.id.line)
        LinearLayout mLineLayout;

        @BindView(R.id.click)
        RelativeLayout mClickLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnNewGradesFilesListener {
        void onClick(int pI);
    }
}
