/*
 * Shows a single-choice list of strings in a MaterialDialog and passes the chosen string to a
 * listener when the positive button is pressed. The constructor inflates the layout, binds the
 * title, subtitle, list and both button handlers, and wraps the view in the dialog. Setters can
 * then change the title, data or preselected name before show(). The inner adapter holds the
 * selection as a string, not an index, and each row tap stores its string and redraws every row.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;

import org.jsoup.Jsoup;

public class NativeContentMatchingDialog {
    private static final String TAG = "NativeContentMatchingDialog";
    @BindView(R.id.title) protected CustomTextView mTitleText;
    @BindView(R.id.sub_title) protected CustomTextView mSubTitleText;
    @BindView(R.id.matching_recycler) protected RecyclerView mMatchingRecycler;

    private Context mContext;
    private Dialog mDialog;
    private MatchingAdapter mMatchingAdapter;
    private OnMatchingSelectListener mOnMatchingSelectListener;

    /**
     * data becomes the adapter's backing array and is read directly by index and by length.
     */
    public NativeContentMatchingDialog(Context context, String[] data) {

        this.mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_native_content_matching, null, false);
        // Binding must come before the recycler setup below, because mMatchingRecycler stays null
        // until ButterKnife assigns it.
        ButterKnife.bind(this, view);

        mMatchingRecycler.setLayoutManager(new CustomLinearLayoutManager(mContext, TAG));
        mMatchingAdapter = new MatchingAdapter(mContext, data);
        mMatchingRecycler.setAdapter(mMatchingAdapter);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(view, false);
        mDialog = builder.build();
    }

    @OnClick(R.id.negative_button)
    protected void onNegativeClick() {
        mDialog.dismiss();
    }

    @OnClick(R.id.positive_button)
    protected void onPositiveClick() {
        // The dialog is dismissed in every case. The listener is called only when one is set and
        // the selection is non-empty, so pressing the positive button with nothing picked just
        // closes the dialog.
        if (mOnMatchingSelectListener != null) {
            if (!TextUtils.isEmpty(mMatchingAdapter.getSelectedItemName())) {
                mOnMatchingSelectListener.onMatchingSelected(mMatchingAdapter.getSelectedItemName());
            }
        }
        mDialog.dismiss();
    }

    public void setOnMatchingSelectListener(OnMatchingSelectListener onMatchingSelectListener) {
        this.mOnMatchingSelectListener = onMatchingSelectListener;
    }

    public void show() {
        mDialog.show();
    }

    public void setTitle(String title) {
        // A null title keeps the previous text. Otherwise Jsoup strips the markup, so
        // "<b>Match</b> the terms" is shown as "Match the terms".
        if (title == null) {
            return;
        }
        String pureTitle = Jsoup.parse(title).text();
        mTitleText.setText(pureTitle);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleText.setText(subTitle);
    }

    public void setSelectedItemName(String selectedItemName) {
        mMatchingAdapter.setSelectedItemName(selectedItemName);
    }

    public void setData(String[] data) {
        mMatchingAdapter.setData(data);
    }

    public interface OnMatchingSelectListener {
        void onMatchingSelected(String selectedItemName);
    }

    class MatchingAdapter extends RecyclerView.Adapter<MatchingAdapter.ViewHolder> {

        private Context mContext;
        private String[] mData;
        /**
         * Starts as an empty string, so at first no row matches and the positive button reports
         * nothing.
         */
        private String mSelectedItemName = "";

        public MatchingAdapter(Context mContext, String[] mData) {
            this.mContext = mContext;
            this.mData = mData;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_content_matching, viewGroup,
                            false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            // The match ignores case: with data {"Apple","apple"} and selection "apple", both rows
            // show as selected.
            if (mSelectedItemName.equalsIgnoreCase(mData[position])) {
                viewHolder.mSelectText.setVisibility(View.VISIBLE);
                viewHolder.mDeselectText.setVisibility(View.GONE);
                viewHolder.mSelectText.setText(mData[position]);
            } else {
                viewHolder.mSelectText.setVisibility(View.GONE);
                viewHolder.mDeselectText.setVisibility(View.VISIBLE);
                viewHolder.mDeselectText.setText(mData[position]);
            }

            // The listener captures this binding's position. A tap stores that row's string and
            // rebinds every row, so only rows with a matching string show the selected text.
            viewHolder.mLayoutClick.setOnClickListener(view -> {
                mSelectedItemName = mData[position];
                notifyDataSetChanged();
            });

            // The first row gets only top padding and the last row only bottom padding. With a
            // single item, position 0 is checked first, so that item gets top padding only.
            int defaultPadding = mContext.getResources().getDimensionPixelSize(R.dimen.native_content_matching_dialog_item_padding);
            if(position == 0) {
                viewHolder.mLayoutClick.setPadding(0, defaultPadding, 0, 0);
            } else if (position == mData.length-1){
                viewHolder.mLayoutClick.setPadding(0, 0, 0, defaultPadding);
            } else {
                viewHolder.mLayoutClick.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }


        /**
         * Replacing the data keeps the current selection name, which stays highlighted only if the
         * new array holds an equal string.
         */
        void setData(String[] mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        String getSelectedItemName() {
            return mSelectedItemName;
        }

        void setSelectedItemName(String selectedItemName) {
            this.mSelectedItemName = selectedItemName;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.layout_click) LinearLayout mLayoutClick;
            @BindView(R.id.deselect) CustomTextView mDeselectText;
            @BindView(R.id.select) CustomTextView mSelectText;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
