/*
 * Lists the chapters of a piece of content in a RecyclerView, each row showing a title and a
 * formatted time. One position at a time is marked as selected and drawn in the selected title
 * colour. setSelectedChapterPosition moves that mark and redraws every row. Row taps report their
 * bound position to the OnNativeBltChapterClickListener.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.util.DateUtils;

import java.util.List;

public class NativeBltChaptersAdapter extends RecyclerView.Adapter<NativeBltChaptersAdapter.ViewHolder> {
    private List<NativeContentSlideItem> mSlidesWithTitles;

    private Context mContext;

    /**
     * Passed to the time formatter to choose whether hours are shown.
     */
    private boolean isTimeWithHours;

    /**
     * Starts at 0, so the first chapter is highlighted until another position is set.
     */
    private int selectedChapterPosition = 0;

    private OnNativeBltChapterClickListener mOnNativeBltChapterClickListener;

    public NativeBltChaptersAdapter(Context context,
                                    List<NativeContentSlideItem> mSlidesWithTitles,
                                    boolean isTimeWithHours,
                                    OnNativeBltChapterClickListener listener) {
        this.mContext = context;
        this.mSlidesWithTitles = mSlidesWithTitles;
        this.isTimeWithHours = isTimeWithHours;
        this.mOnNativeBltChapterClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View v = layoutInflater.inflate(R.layout.item_native_content_chapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ViewHolder viewHolder = holder;
        final NativeContentSlideItem item = mSlidesWithTitles.get(position);
        viewHolder.mTextChapter.setText(item.title);
        // item.time is scaled by 1000 before formatting, so a time of 75 is passed as 75000.
        viewHolder.mTextTime.setText(DateUtils.getNativeBltTimeForPlayer(mContext, item.time * 1000, this.isTimeWithHours));
        // The listener receives the position captured when this row was bound.
        viewHolder.mLayoutMain.setOnClickListener(view -> {
            if (mOnNativeBltChapterClickListener != null) {
                mOnNativeBltChapterClickListener.onNativeBltChapterClick(position);
            }
        });

        // Both branches set a colour so a recycled row does not keep the highlight from its
        // previous position.
        if (position == selectedChapterPosition) {
            viewHolder.mTextChapter.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_chapter_title_selected));
        } else {
            viewHolder.mTextChapter.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_chapter_title));
        }
    }

    @Override
    public int getItemCount() {
        return mSlidesWithTitles.size();
    }

    public void setSelectedChapterPosition(int selectedChapterPosition) {
        this.selectedChapterPosition = selectedChapterPosition;
        // A full refresh rebinds both the old and the new selected rows with the right colour.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.chapter)
        TextView mTextChapter;
        @BindView(R.id.time)
        TextView mTextTime;
        @BindView(R.id.layout_main)
        RelativeLayout mLayoutMain;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public interface OnNativeBltChapterClickListener {
        void onNativeBltChapterClick(int position);
    }
}
