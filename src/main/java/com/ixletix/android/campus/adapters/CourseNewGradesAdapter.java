/*
 * Shows graded course items in a RecyclerView, one row per GradesIncludedDTO, with the item name,
 * its weight in the course and, in graded mode, its score details. onCreateViewHolder inflates
 * item_new_grades and the ViewHolder binds its views through ButterKnife. onBindViewHolder then
 * fills them from the item's attributes and picks one of three layouts: dropped, credit/no-credit
 * or numeric score. The isGraded flag, fixed at construction, switches the whole list between the
 * graded and plain modes. Row taps go to the OnNewGradesListener with the bound position, except
 * on dropped items, whose click listener is removed.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import java.text.DecimalFormat;
import java.util.List;

public class CourseNewGradesAdapter extends RecyclerView.Adapter<CourseNewGradesAdapter.ViewHolder> {

    private Context mContext;
    private List<GradesIncludedDTO> mGradesList;
    /**
     * Fixed for the adapter's lifetime; it picks the name colour and whether the graded block is
     * shown at all.
     */
    private boolean isGraded;
    /**
     * "0.##" keeps at most two decimals and drops trailing zeros: 12.5 prints "12.5", 3.0 prints
     * "3", 33.333 prints "33.33".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.##");
    /**
     * One bold span object reused for every row's weight text and dropped text.
     */
    private StyleSpan mWeightSpan;
    private OnNewGradesListener mOnNewGradesListener;

    public CourseNewGradesAdapter(Context context, List<GradesIncludedDTO> gradesList,
                                  boolean isGraded, OnNewGradesListener onNewGradesListener) {
        mContext = context;
        mGradesList = gradesList;
        this.isGraded = isGraded;
        mOnNewGradesListener = onNewGradesListener;
        mWeightSpan = new StyleSpan(Typeface.BOLD);
    }

    @Override
    public CourseNewGradesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_grades, parent, false);
        return new CourseNewGradesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseNewGradesAdapter.ViewHolder holder, final int position) {
        final GradesIncludedDTO grades = mGradesList.get(position);
        // Rows with null attributes return here without touching the holder, so its views keep
        // whatever they showed last.
        if (grades.attributes == null) {
            return;
        }
        // The lambda captures the position passed to this bind call, and that value is what the
        // listener receives.
        holder.mClickLayout.setOnClickListener(v -> {
            if (mOnNewGradesListener != null) {
                mOnNewGradesListener.onClick(position);
            }
        });
        holder.mNameTextView.setTextColor(ContextCompat.getColor(mContext, isGraded ?
            R.color.grades_name : R.color.native_content_title));
        // percentOfCourse is a fraction, so it is scaled to a percentage first: 0.25 becomes 25
        // and formats as "25".
        String weight = mContext.getString(R.string.grades_percent_of_course,
            mDecimalFormat.format(grades.attributes.percentOfCourse * 100));
        SpannableString str = new SpannableString(weight);
        // Bolds the first eight characters of the formatted string; setSpan throws if that text is
        // shorter than eight characters.
        str.setSpan(mWeightSpan, 0, 8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mWeightTextView.setText(str);

        if (isGraded) {
            holder.mGradedLayout.setVisibility(View.VISIBLE);
            // Dropped items are faded to 12% opacity, lose their click listener and show the
            // dropped text, with its first seven characters bold, in place of the weight.
            if (grades.attributes.dropped) {
                holder.mClickLayout.setOnClickListener(null);
                holder.mClickLayout.setAlpha(0.12f);
                SpannableString spannableString = new SpannableString(mContext.getString(R.string.grades_dropped));
                spannableString.setSpan(mWeightSpan, 0, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mWeightTextView.setText(spannableString);
                holder.mToDateTextView.setVisibility(View.GONE);
            } else {
                // Holders are recycled, so opacity must be reset in case this holder last showed a
                // dropped row.
                holder.mClickLayout.setAlpha(1);
                // percentToDate is formatted as stored, with none of the ×100 scaling used for the
                // weight.
                holder.mToDateTextView.setText(mContext.getString(R.string.grades_percent_to_date,
                    mDecimalFormat.format(grades.attributes.percentToDate)));
                holder.mToDateTextView.setVisibility(View.VISIBLE);
            }
            // When feedback exists, the name gets a trailing comment icon from getTitleSpan.
            if (!TextUtils.isEmpty(grades.attributes.feedback)) {
                holder.mNameTextView.setText(getTitleSpan(grades.attributes.name));
            } else {
                holder.mNameTextView.setText(grades.attributes.name);
            }
            if (grades.attributes.creditNoCredit) {
                holder.mCreditTextView.setVisibility(View.VISIBLE);
                holder.mScoreLayout.setVisibility(View.GONE);
                // Credit means a non-null score above zero; a null, zero or negative score shows
                // no credit.
                holder.mCreditTextView.setText(grades.attributes.score != null && grades.attributes.score > 0F ?
                    mContext.getString(R.string.grades_credit) :
                    mContext.getString(R.string.grades_no_credit));
            } else {
                holder.mCreditTextView.setVisibility(View.GONE);
                holder.mScoreLayout.setVisibility(View.VISIBLE);
                holder.mMaxScoreTextView.setText(" / "
                    + mDecimalFormat.format(grades.attributes.fullCreditScore));
                // An unscored item shows a dash and hides the percent.
                if (grades.attributes.score == null) {
                    holder.mScoreTextView.setText("—");
                    holder.mPercentTextView.setVisibility(View.GONE);
                } else {
                    holder.mScoreTextView.setText(mDecimalFormat.format(grades.attributes.score));
                    // A zero full-credit score shows "0%" without dividing; a float division by
                    // zero would give Infinity or NaN.
                    if (grades.attributes.fullCreditScore == 0F) {
                        holder.mPercentTextView.setText("0%");
                    } else {
                        // Example: score 7 of 9 gives 77.777…, formatted as "77.78%"; 8 of 10
                        // gives "80%".
                        float percent = grades.attributes.score / grades.attributes.fullCreditScore * 100F;
                        holder.mPercentTextView.setText(mDecimalFormat.format(percent) + "%");
                    }
                    holder.mPercentTextView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Plain mode shows only name and weight, so the graded views are hidden and opacity
            // reset for recycled holders.
            holder.mNameTextView.setText(grades.attributes.name);
            holder.mGradedLayout.setVisibility(View.GONE);
            holder.mToDateTextView.setVisibility(View.GONE);
            holder.mClickLayout.setAlpha(1);
        }
    }

    @Override
    public int getItemCount() {
        return mGradesList.size();
    }

    /**
     * Fields are filled by ButterKnife.bind through the matching ViewBinding class, so they must
     * stay non-private.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView mNameTextView;
        @BindView(R.id.weight)
        TextView mWeightTextView;
        @BindView(R.id.to_date)
        TextView mToDateTextView;
        @BindView(R.id.graded_layout)
        LinearLayout mGradedLayout;
        @BindView(R.id.score_layout)
        LinearLayout mScoreLayout;
        @BindView(R.id.credit)
        TextView mCreditTextView;
        @BindView(R.id.score)
        TextView mScoreTextView;
        @BindView(R.id.max_score)
        TextView mMaxScoreTextView;
        @BindView(R.id.percent)
        TextView mPercentTextView;
        @BindView(R.id.click)
        RelativeLayout mClickLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Appends two spaces and places the icon span on the last one, leaving one space between name
     * and icon. Example: "Quiz 1" becomes "Quiz 1  " of length 8, and the span covers index 7 to
     * 8.
     */
    private Spannable getTitleSpan(String name) {
        Spannable spanName = new SpannableString(name + "  ");
        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_grades_comment);
        // ImageSpan draws nothing useful without bounds, so the drawable's intrinsic size is
        // applied.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
        int spanNameLength = spanName.length();
        spanName.setSpan(span, spanNameLength - 1, spanNameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanName;
    }

    /**
     * Maps the item's type constant to a localized category label; any other type gives an empty
     * string.
     */
    private String getCategoryName(GradesIncludedDTO grades) {
        switch (grades.getItemType()) {
            case GradesIncludedDTO.TYPE_LIVE_SESSION:
                return mContext.getString(R.string.grades_category_livesession);
            case GradesIncludedDTO.TYPE_AIO:
                return mContext.getString(R.string.grades_category_aio);
            case GradesIncludedDTO.TYPE_OFFLINE:
                return mContext.getString(R.string.grades_category_offline);
            case GradesIncludedDTO.TYPE_QUIZ:
                return mContext.getString(R.string.grades_category_quiz);
            default:
                return "";
        }
    }

    /**
     * Receives the adapter position of a tapped row that is not dropped.
     */
    public interface OnNewGradesListener {
        void onClick(int pos);
    }
}
