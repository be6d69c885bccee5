/*
 * Displays a list of download items as rows showing each item's name, with a divider line under
 * every row except the last. The adapter keeps the list it was given and reads it on each bind and
 * item count. Tapping a row passes that row's position to an optional listener, which may be null.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;

import java.util.List;

public class NativeContentDownloadsAdapter extends RecyclerView.Adapter<NativeContentDownloadsAdapter.ViewHolder> {

    private List<NativeContentDownloadItem> mDownloads;
    private OnFileClickListener mOnFileClickListener;

    public NativeContentDownloadsAdapter(List<NativeContentDownloadItem> downloads, OnFileClickListener onFileClickListener) {
        mDownloads = downloads;
        mOnFileClickListener = onFileClickListener;
    }

    @Override
    public NativeContentDownloadsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_downloads, parent, false);
        return new NativeContentDownloadsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NativeContentDownloadsAdapter.ViewHolder holder, final int position) {
        NativeContentDownloadItem file = mDownloads.get(position);

        holder.mNameTextView.setText(file.getName());
        // Only the final row hides its divider; with 3 items, position 2 gets GONE while positions
        // 0 and 1 stay VISIBLE.
        holder.mLineView.setVisibility(position == (mDownloads.size() - 1) ? View.GONE : View.VISIBLE);

        // The listener field is checked at click time, so with a null listener clicks do nothing;
        // the position sent is the one captured at this bind.
        holder.mMainLayout.setOnClickListener(view -> {
            if (mOnFileClickListener != null) {
                mOnFileClickListener.onFileClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDownloads.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.main_download_layout)
        RelativeLayout mMainLayout;
        @BindView(R.id.name)
        TextView mNameTextView;
        @BindView(R.id.line)
        View mLineView;

        public ViewHolder(View view) {
            super(view);
            // Fills the three annotated fields from view's children, using ButterKnife.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnFileClickListener {
        void onFileClick(int position);
    }

}
