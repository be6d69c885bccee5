/*
 * Renders a list of content cards as numbered rows, each with a title, connector lines, optional
 * discussion icon, optional correct or wrong mark, a title colour and a click target. The data
 * list and the answer list are matched by index, so answer i describes card i, and the answer list
 * may be shorter or absent. A CARNEGIE_HALL_TYPE item uses the answers' own correctness and
 * completion flags, while any other item type works out correctness for choice, short and matching
 * questions by comparing stored answers with the card's keys. Only rows at or before
 * mCompletedPosition, with no unsupported cards present, can take the active or reachable states
 * in that second flow. Every bind path ends in makeHolderActiveComplete or makeHolderIncomplete,
 * which set or clear the row's click listener, and clicks report the row position to the listener.
 */
package com.ixletix.android.campus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusConstants;

import java.util.List;

public class NativeContentModuleAdapter extends RecyclerView.Adapter<NativeContentModuleAdapter.ViewHolder> {
    private Context mContext;
    private boolean isHasUnsupportedCards;
    private NativeContentItem mNativeContentItem;
    private List<NativeContentDataItem> mContentDataItems;
    private final boolean isSubmitted;
    /**
     * Answers taken from the wrapper, indexed like mContentDataItems; null when no wrapper was
     * given, in which case every row binds with no answer.
     */
    private List<NativeContentAnswerItem> mContentAnswerItems;
    /**
     * Position of the last row the user may reach; rows after it are never made active or
     * clickable in the non-CARNEGIE_HALL flow, and in the CARNEGIE_HALL flow it only selects the
     * bold row.
     */
    private int mCompletedPosition;
    private OnNativeBltCardClickListener mOnNativeBltCardClickListener;

    public NativeContentModuleAdapter(Context context, boolean isHasUnsupportedCards, NativeContentItem nativeContentItem, List<NativeContentDataItem> contentDataItems, NativeContentAnswerWrapperItem nativeContentAnswerWrapperItem, int completedPosition, final OnNativeBltCardClickListener listener) {
        mContext = context;
        this.isHasUnsupportedCards = isHasUnsupportedCards;
        mNativeContentItem = nativeContentItem;
        mContentDataItems = contentDataItems;
        mContentAnswerItems = nativeContentAnswerWrapperItem != null ? nativeContentAnswerWrapperItem.getCards() : null;
        // A missing wrapper counts as not submitted, so no correctness marks are shown and
        // discussion icons appear disabled.
        isSubmitted = nativeContentAnswerWrapperItem != null && nativeContentAnswerWrapperItem.isSubmitted();
        mCompletedPosition = completedPosition;
        mOnNativeBltCardClickListener = listener;
    }

    @NonNull
    @Override
    public NativeContentModuleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_native_content_module, parent, false);
        return new NativeContentModuleAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NativeContentModuleAdapter.ViewHolder holder, int position) {
        NativeContentDataItem dataItem = mContentDataItems.get(position);
        // The card's own name wins; only an empty name falls back to the generic label for its
        // card type, which may itself be empty for unknown types.
        if (TextUtils.isEmpty(dataItem.getCardName())) {
            holder.textTitle.setText(getTitleByType(dataItem.getCardType()));
        } else {
            holder.textTitle.setText(dataItem.getCardName());
        }
        NativeContentAnswerItem nativeContentAnswerItem = null;
        // Answers beyond the end of the list, or a null list, leave this row with no answer, and
        // every later check treats that as not answered.
        if (mContentAnswerItems != null && position < mContentAnswerItems.size()) {
            nativeContentAnswerItem = mContentAnswerItems.get(position);
        }
        // The last row swaps the connector line for the alternate one; e.g. with 5 cards, position
        // 4 shows line2Layout and hides lineLayout.
        holder.lineLayout.setVisibility(position == mContentDataItems.size() - 1 ? View.GONE : View.VISIBLE);
        holder.line2Layout.setVisibility(position == mContentDataItems.size() - 1 ? View.VISIBLE : View.GONE);
        // Reset the state of views that later branches only switch on, since a recycled holder
        // would otherwise keep a mark or default colour from the row it showed before.
        holder.imageCheck.setVisibility(View.GONE);
        holder.imageClose.setVisibility(View.GONE);
        holder.textNum.setVisibility(View.VISIBLE);
        // BLT items number from zero and others from one; e.g. position 2 shows "2" for BLT_TYPE
        // and "3" otherwise.
        holder.textNum.setText(String.valueOf(mNativeContentItem.getType() == NativeContentItem.BLT_TYPE ? position : position + 1));
        holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_card_title));

        boolean isDiscussionAvailable = false;
        // BLT rows allow discussion purely by card type; any other item type also needs the card's
        // own discussion flag before the type list is checked.
        if (mNativeContentItem.getType() == NativeContentItem.BLT_TYPE) {
            for (int cardType: CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS) {
                if (cardType == dataItem.getCardType()) {
                    isDiscussionAvailable = true;
                    break;
                }
            }
        } else {
            if (dataItem.isDiscussion()) {
                for (int cardType: CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS) {
                    if (cardType == dataItem.getCardType()) {
                        isDiscussionAvailable = true;
                        break;
                    }
                }
            }
        }

        // Discussion is offered only after submission; before that an available discussion shows
        // the disabled icon instead of being hidden.
        if (isDiscussionAvailable) {
            if (isSubmitted) {
                holder.imageDiscussionDisabled.setVisibility(View.GONE);
                holder.imageDiscussionEnabled.setVisibility(View.VISIBLE);
            } else {
                holder.imageDiscussionDisabled.setVisibility(View.VISIBLE);
                holder.imageDiscussionEnabled.setVisibility(View.GONE);
            }
        } else {
            holder.imageDiscussionDisabled.setVisibility(View.GONE);
            holder.imageDiscussionEnabled.setVisibility(View.GONE);
        }

        // Typeface is set on both branches because recycled titles keep the previous row's style.
        if (position == mCompletedPosition && !isSubmitted) {
            holder.textTitle.setTypeface(null, Typeface.BOLD);
        } else {
            holder.textTitle.setTypeface(null, Typeface.NORMAL);
        }

        if (mNativeContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (isSubmitted) {
                // Only choice, short and matching questions can carry a correct or wrong mark
                // here; other card types, or questions with no answer, are shown active in the
                // main colour.
                boolean isQuestionValid = true;
                switch (dataItem.getCardType()) {
                    case CampusConstants.NativeContent.CHOICE_QUESTION_TYPE:
                    case CampusConstants.NativeContent.SHORT_QUESTION_TYPE:
                    case CampusConstants.NativeContent.MATCHING_QUESTION_TYPE: {
                        break;
                    }
                    default: {
                        isQuestionValid = false;
                    }
                }
                if (isQuestionValid && nativeContentAnswerItem != null) {
                    // Correctness comes straight from the stored answer's flag, unlike the other
                    // flow, which recomputes it from the card keys.
                    if (nativeContentAnswerItem.isCorrect()) {
                        holder.imageCheck.setVisibility(View.VISIBLE);
                        makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                    } else {
                        holder.imageClose.setVisibility(View.VISIBLE);
                        makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                    }
                } else {
                    makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                }
            } else {
                // Before submission the first row is always reachable, and any other row becomes
                // clickable once its answer is completed or viewed.
                if (position == 0) {
                    makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                } else {
                    boolean isCompleted = false;
                    if (nativeContentAnswerItem != null) {
                        isCompleted = nativeContentAnswerItem.isCompleted() || nativeContentAnswerItem.isViewed();
                    }
                    makeHolderIncomplete(holder, position, isCompleted);
                }
            }
        } else {
            // Despite its name, for intro cards this is set true when the next card is still
            // untouched; for other cards it is filled by the check below the switch.
            boolean isPreviousCompleted = false;
            switch (dataItem.getCardType()) {
                case CampusConstants.NativeContent.INTRO_TYPE: {
                    holder.textNum.setVisibility(View.INVISIBLE);

                    // Set when the following card has been neither completed nor viewed
                    if (mContentAnswerItems != null) {
                        int nextPosition = position + 1;
                        if (nextPosition < mContentAnswerItems.size()) {
                            NativeContentAnswerItem itemToCheck = mContentAnswerItems.get(nextPosition);
                            isPreviousCompleted = !itemToCheck.isCompleted() && !itemToCheck.isViewed();
                        }
                    }

                    // An intro row becomes active when the next card has been touched or has no
                    // answer yet, as long as it is within the reachable range; otherwise it falls
                    // to the shared check below.
                    if (!isPreviousCompleted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        return;
                    }
                    break;
                }
                case CampusConstants.NativeContent.CHOICE_QUESTION_TYPE: {
                    // Marks are computed only after submission and within the reachable range;
                    // without a usable answer index the row falls back to the completed-answer
                    // rule in makeHolderDefault.
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        int answerIndex = getAnswerIndexForChoiceQuestion(nativeContentAnswerItem);
                        if (answerIndex != -1) {
                            if (isAnswerForChoiceQuestionCorrect(dataItem, answerIndex)) {
                                holder.imageCheck.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                            return;
                        } else {
                            // When makeHolderDefault returns false the row drops out of the switch
                            // and is handled by the shared check below.
                            if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                                return;
                            }
                        }
                    } else {
                        if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                            return;
                        }
                    }
                    break;
                }
                case CampusConstants.NativeContent.SUBMIT_TYPE: {
                    // The submit row shows no number and is active only once the item is submitted
                    // and within range.
                    holder.textNum.setVisibility(View.INVISIBLE);
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        return;
                    }
                    break;
                }
                case CampusConstants.NativeContent.MATCHING_QUESTION_TYPE: {
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        // A null key list, from no answer or a value that could not be parsed,
                        // skips the mark and uses the completed-answer rule instead.
                        List<NativeContentMatchingKeyItem> matchingKeyItems = getAnswerForMatchingQuestion(nativeContentAnswerItem);
                        if (matchingKeyItems != null) {
                            if (isAnswerForMatchingQuestionCorrect(dataItem, matchingKeyItems)) {
                                holder.imageCheck.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                            return;
                        } else {
                            if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                                return;
                            }
                        }
                    } else {
                        if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                            return;
                        }
                    }
                    break;
                }
                case CampusConstants.NativeContent.SHORT_QUESTION_TYPE: {
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        // Cards without short-answer keys cannot be graded and take the
                        // completed-answer rule.
                        List<NativeContentShortAnswerItem> shortAnswerItems = dataItem.getShortAnswers();
                        if (shortAnswerItems != null) {
                            ShortQuestionAnswer questionAnswer = isAnswerForShortQuestionCorrect(shortAnswerItems, nativeContentAnswerItem);
                            // An answer count that differs from the key count makes the result
                            // invalid, so no mark is shown rather than a wrong one.
                            if (questionAnswer.isQuestionValid) {
                                if (questionAnswer.isAnswerCorrect) {
                                    holder.imageCheck.setVisibility(View.VISIBLE);
                                    makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                                } else {
                                    holder.imageClose.setVisibility(View.VISIBLE);
                                    makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                                }
                                return;
                            } else {
                                if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                                    return;
                                }
                            }
                        } else {
                            if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                                return;
                            }
                        }
                    } else {
                        if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                            return;
                        }
                    }
                    break;
                }

                // Any other card type is active only when its own answer is completed; otherwise
                // it goes to the reachability check.
                default: {
                    if (makeHolderDefault(holder, nativeContentAnswerItem, position)) {
                        return;
                    }
                }
            }

            // A non-null answer implies the answer list holds at least position + 1 entries, so
            // reading index position - 1 cannot go out of range here.
            if (nativeContentAnswerItem != null && !isPreviousCompleted && position > 0
                    && !isHasUnsupportedCards && position <= mCompletedPosition) {
                NativeContentAnswerItem prevItem = mContentAnswerItems.get(position - 1);
                NativeContentDataItem prevDataItem = mContentDataItems.get(position - 1);
                // After an intro or file-upload card, this row's own viewed flag decides
                // reachability; after any other card the previous answer's completed flag does.
                // E.g. position 3 following a completed choice card with mCompletedPosition 4
                // becomes clickable in the main colour.
                if (prevDataItem.getCardType() == CampusConstants.NativeContent.INTRO_TYPE || prevDataItem.getCardType() == CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE) {
                    isPreviousCompleted = nativeContentAnswerItem.isViewed();
                } else {
                    isPreviousCompleted = prevItem.isCompleted();
                }
            }
            // For an intro row whose next card is untouched this is still true within range, so
            // that intro row ends up clickable in the main colour through makeHolderIncomplete.
            boolean isPreviousValid = isPreviousCompleted && !isHasUnsupportedCards && position <= mCompletedPosition;
            makeHolderIncomplete(holder, position, isPreviousValid);
        }
    }

    @Override
    public int getItemCount() {
        return mContentDataItems.size();
    }

    /**
     * Returns true after activating the row when its answer is completed and it is in the
     * reachable range, telling onBindViewHolder to stop; false leaves the row untouched.
     */
    private boolean makeHolderDefault(ViewHolder holder, NativeContentAnswerItem nativeContentAnswerItem, int position) {
        if (nativeContentAnswerItem != null && nativeContentAnswerItem.isCompleted() && !isHasUnsupportedCards && position <= mCompletedPosition) {
            makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
            return true;
        }
        return false;
    }

    /**
     * The listener captures the position at bind time, so a click reports the row index this
     * holder showed when it was last bound; a null listener makes clicks do nothing.
     */
    private void makeHolderActiveComplete(ViewHolder holder, int position, @ColorRes int colorRes) {
        holder.clickLayout.setOnClickListener(view -> {
            if (mOnNativeBltCardClickListener != null) {
                mOnNativeBltCardClickListener.onNativeBltCardClick(position);
            }
        });
        holder.textTitle.setTextColor(ContextCompat.getColor(mContext, colorRes));
    }

    /**
     * Despite the name, a true flag makes the row clickable in the main colour; false removes any
     * listener left from a previous bind and restores the default title colour.
     */
    private void makeHolderIncomplete(ViewHolder holder, int position, boolean isCompleted) {
        if (isCompleted) {
            holder.clickLayout.setOnClickListener(view -> {
                if (mOnNativeBltCardClickListener != null) {
                    mOnNativeBltCardClickListener.onNativeBltCardClick(position);
                }
            });
            holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_main_color));
        } else {
            holder.clickLayout.setOnClickListener(null);
            holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_card_title));
        }
    }

    @NonNull
    private String getTitleByType(int type) {
        String name;
        switch (type) {
            case CampusConstants.NativeContent.INTRO_TYPE: {
                name = mContext.getString(R.string.native_content_type_intro);
                break;
            }
            case CampusConstants.NativeContent.VIDEO_INFO_TYPE: {
                name = mContext.getString(R.string.native_content_type_video_info);
                break;
            }
            case CampusConstants.NativeContent.HTML_INFO_TYPE: {
                name = mContext.getString(R.string.native_content_type_html_info);
                break;
            }
            case CampusConstants.NativeContent.CHOICE_QUESTION_TYPE: {
                name = mContext.getString(R.string.native_content_type_choice_question);
                break;
            }
            case CampusConstants.NativeContent.INPUT_QUESTION_TYPE: {
                name = mContext.getString(R.string.native_content_type_input_question);
                break;
            }
            case CampusConstants.NativeContent.SHORT_QUESTION_TYPE: {
                name = mContext.getString(R.string.native_content_type_short_question);
                break;
            }
            case CampusConstants.NativeContent.MATCHING_QUESTION_TYPE: {
                name = mContext.getString(R.string.native_content_type_matching_question);
                break;
            }
            case CampusConstants.NativeContent.VIDEO_RESPONSE_QUESTION_TYPE: {
                name = mContext.getString(R.string.native_content_type_video_response_question);
                break;
            }
            case CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE: {
                name = mContext.getString(R.string.native_content_type_file_upload_question);
                break;
            }
            case CampusConstants.NativeContent.OYSTER_TYPE: {
                name = mContext.getString(R.string.native_content_type_oyster);
                break;
            }
            case CampusConstants.NativeContent.INPUT_FORM_TYPE: {
                name = mContext.getString(R.string.native_content_type_input_form);
                break;
            }
            case CampusConstants.NativeContent.SUBMIT_TYPE: {
                name = mContext.getString(R.string.native_content_type_submit);
                break;
            }
            default: {
                name = "";
            }
        }
        return name;
    }

    /**
     * Reads the first answer's value as an int and returns -1 when there is no answer, no value,
     * or the conversion throws; the exception is printed and swallowed.
     */
    private int getAnswerIndexForChoiceQuestion(NativeContentAnswerItem nativeContentAnswerItem) {
        if (nativeContentAnswerItem == null) {
            return -1;
        }
        int answerIndex = -1;

        List<NativeContentAnswerItem.AnswerItem> answers = nativeContentAnswerItem.getAnswers();
        NativeContentAnswerItem.AnswerItem answerItem = (answers != null && answers.size() > 0) ? answers.get(0) : null;
        if (answerItem != null) {
            if (answerItem.getValue() != null) {
                try {
                    answerIndex = answerItem.getValue().asInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return answerIndex;
    }

    /**
     * Correct only when the chosen index is within the choice list and that choice's correct flag
     * is set; e.g. index 2 with three choices checks the third choice.
     */
    private boolean isAnswerForChoiceQuestionCorrect(NativeContentDataItem dataItem, int answerIndex) {
        List<NativeContentChoiceItem> choiceItems = dataItem.getChoices();
        return choiceItems != null && answerIndex < choiceItems.size() && choiceItems.get(answerIndex).correct;
    }

    /**
     * Every key slot must match: user answer i is compared, ignoring case, with each trimmed
     * accepted key of slot i, and one match per slot counts. E.g. keys [["Paris","paris
     * "],["Rome"]] with answers ["PARIS","rome"] give 2 matches of 2, so the answer is correct.
     */
    private ShortQuestionAnswer isAnswerForShortQuestionCorrect(List<NativeContentShortAnswerItem> shortAnswerItems, NativeContentAnswerItem nativeContentAnswerItem) {
        boolean isAnswerCorrect = false;

        List<String> userAnswers = null;
        List<NativeContentAnswerItem.AnswerItem> answers = nativeContentAnswerItem != null ? nativeContentAnswerItem.getAnswers() : null;
        NativeContentAnswerItem.AnswerItem answerItem = (answers != null && answers.size() > 0) ? answers.get(0) : null;
        if (answerItem != null) {
            try {
                // A parse failure leaves userAnswers null, which is then reported as an invalid
                // question rather than a wrong answer.
                userAnswers = JsonMapper.getListFromNode(answerItem.getValue(), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userAnswers != null && userAnswers.size() == shortAnswerItems.size()) {
            int matchCount = 0;
            for (int i = 0; i < shortAnswerItems.size(); i++) {
                List<String> correctAnswers = shortAnswerItems.get(i).key;
                if (correctAnswers != null) {
                    for (String correctAnswer : correctAnswers) {
                        if (correctAnswer.trim().equalsIgnoreCase(userAnswers.get(i))) {
                            matchCount++;
                            break;
                        }
                    }
                }
            }
            isAnswerCorrect = matchCount == shortAnswerItems.size();
        } else {
            return new ShortQuestionAnswer(false, false);
        }

        return new ShortQuestionAnswer(isAnswerCorrect, true);
    }

    /**
     * Parses the first answer's value into matching keys; returns null when there is no answer or
     * parsing throws.
     */
    private List<NativeContentMatchingKeyItem> getAnswerForMatchingQuestion(NativeContentAnswerItem nativeContentAnswerItem) {
        List<NativeContentMatchingKeyItem> matchingKeyItems = null;
        if (nativeContentAnswerItem != null && nativeContentAnswerItem.getAnswers() != null && !nativeContentAnswerItem.getAnswers().isEmpty()) {
            try {
                matchingKeyItems = JsonMapper.getListFromNode(nativeContentAnswerItem.getAnswers().get(0).getValue(), NativeContentMatchingKeyItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return matchingKeyItems;
    }

    /**
     * Compares option i's correct answer with key i, ignoring case, and fails on any count
     * mismatch or a missing option list; e.g. options ["A","B"] with keys ["a","b"] pass, while
     * keys ["b","a"] fail.
     */
    private boolean isAnswerForMatchingQuestionCorrect(NativeContentDataItem dataItem, List<NativeContentMatchingKeyItem> matchingKeyItems) {
        List<NativeContentOptionItem> optionItems = dataItem.getOptions();
        if (optionItems == null || matchingKeyItems.size() != optionItems.size()) {
            return false;
        }
        for(int i = 0; i < optionItems.size(); i++) {
            if (!optionItems.get(i).correctAnswer.equalsIgnoreCase(matchingKeyItems.get(i).answer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Result of grading a short question; when isQuestionValid is false the answers were missing
     * or the wrong count, and isAnswerCorrect is then false and carries no meaning.
     */
    public static class ShortQuestionAnswer {
        boolean isAnswerCorrect;
        boolean isQuestionValid;

        public ShortQuestionAnswer(boolean isAnswerCorrect, boolean isQuestionValid) {
            this.isAnswerCorrect = isAnswerCorrect;
            this.isQuestionValid = isQuestionValid;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.click_layout)
        RelativeLayout clickLayout;
        @BindView(R.id.text_title)
        TextView textTitle;
        @BindView(R.id.circle_layout)
        FrameLayout circleLayout;
        @BindView(R.id.line)
        LinearLayout lineLayout;
        @BindView(R.id.line2)
        LinearLayout line2Layout;
        @BindView(R.id.text_num)
        TextView textNum;
        @BindView(R.id.image_check)
        ImageView imageCheck;
        @BindView(R.id.image_close)
        ImageView imageClose;
        @BindView(R.id.image_discussion_enabled)
        ImageView imageDiscussionEnabled;
        @BindView(R.id.image_discussion_disabled)
        ImageView imageDiscussionDisabled;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; each of these ids must exist in the row
            // layout or binding throws.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter position of a row whose click target was enabled during binding.
     */
    public interface OnNativeBltCardClickListener {
        void onNativeBltCardClick(int position);
    }
}
