/*
 * Shows the final submit card of a native content module and handles submission. On creation it
 * binds cardPosition from the arguments and reads the shared content item and answer wrapper from
 * NativeContentHelper; once the view exists it puts an intro fragment into the content frame. The
 * isSubmitted flag decides whether the submit scroll area or the content frame is visible.
 * setSubmitButtonText recomputes the button label, its enabled state and the list of unfinished
 * cards whenever visibility, connectivity or the saved state changes. When offline with an offline
 * module, a click saves locally and schedules a reminder; otherwise it reports submission to the
 * listener and finishes the activity.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class NativeContentSubmitFragment extends NativeContentBaseFragment {

    /**
     * Index of this card, filled from the arguments at the start of onCreate and passed on to the
     * intro fragment and to onModuleSubmitted.
     */
    @AutoBundleField
    protected int cardPosition;

    private NativeContentAnswerWrapperItem mAnswerWrapperItem;
    private NativeContentItem mContentItem;
    /**
     * Starts as the stored submitted state and is set true after an online submit; when it is
     * true, checkSubmitted shows the content frame instead of the submit area.
     */
    private boolean isSubmitted;

    @BindView(R.id.scroll_submit)
    protected ScrollView mScrollSubmit;

    @BindView(R.id.layout_content)
    protected FrameLayout mLayoutContent;

    @BindView(R.id.submit_button)
    protected Button mSubmitButton;

    @BindView(R.id.subtitle)
    protected TextView mSubtitleTextView;

    @BindView(R.id.not_completed_cards)
    protected TextView mNotCompletedCardsTextView;

    @Override
    public void onCreate() {
        // Must run first so cardPosition is set before anything reads it; bind throws
        // IllegalStateException when the key is absent.
        NativeContentSubmitFragmentAutoBundle.bind(this, getArguments());

        // Without loaded data, mContentItem stays null, which makes onViewCreated skip all view
        // setup.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mAnswerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();

        isSubmitted = mAnswerWrapperItem.isSubmitted();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mContentItem == null) {
            return;
        }

        // The intro fragment lives in the content frame, which checkSubmitted keeps hidden until
        // the module is submitted.
        NativeContentIntroFragment fragment = NativeContentIntroFragmentAutoBundle
                .builder(cardPosition)
                .build();
        getChildFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();

        checkSubmitted();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps a single registration if onResume runs again without a matching onPause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_submit;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            checkSubmitted();
        }
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        // Same condition setSubmitButtonText uses for the Save label, so the click does what the
        // button shows.
        if (mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext)) {
            // Marking the answers saved before the label refresh disables the Save button while
            // still offline; once online, the label changes from lock-and-submit to submit.
            mAnswerWrapperItem.setSaved(true);
            mAnswerWrapperItem.save();

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                AnalyticsManager.BLTSaved(mContext, NativeContentHelper.getInstance().getNativeContentId());
            }
            startNotification();
            setSubmitButtonText();
        } else {
            if (mOnNativeBltListener != null) {
                mOnNativeBltListener.onModuleSubmitted(cardPosition);
                // Set before checkSubmitted so the submit area is hidden and the content frame
                // shown at once.
                isSubmitted = true;
                checkSubmitted();
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    }

    /**
     * A connectivity change can switch the button between the offline Save mode and the online
     * Submit mode, so the whole state is recomputed.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        checkSubmitted();
    }

    private void checkSubmitted() {
        // Views are null before binding and after unbind, for example when setUserVisibleHint
        // arrives before the view exists.
        if (mScrollSubmit == null) {
            return;
        }

        mScrollSubmit.setVisibility(isSubmitted ? View.GONE : View.VISIBLE);
        mLayoutContent.setVisibility(isSubmitted ? View.VISIBLE : View.GONE);
        setSubmitButtonText();
    }

    private void setSubmitButtonText() {
        if (mOnNativeBltListener == null || mAnswerWrapperItem == null) {
            return;
        }

        // Offline with an offline module, the button reads Save and is disabled once saved;
        // otherwise it reads Submit if already saved, else lock-and-submit, and is enabled.
        if (mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext)) {
            mSubmitButton.setText(R.string.native_content_save);
            mSubmitButton.setEnabled(!mAnswerWrapperItem.isSaved());
            mSubtitleTextView.setText(R.string.native_content_submit_subtitle_offline);
        } else {
            mSubtitleTextView.setText(R.string.native_content_submit_subtitle);
            mSubmitButton.setText(mAnswerWrapperItem.isSaved() ? R.string.native_content_submit : R.string.native_content_lock_and_submit);
            mSubmitButton.setEnabled(true);
        }

        // Read again from the helper rather than from mAnswerWrapperItem; a missing or empty card
        // list leaves the unfinished-cards text as it was.
        List<NativeContentAnswerItem> answerItems =
                NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();
        if (answerItems == null || answerItems.isEmpty()) {
            return;
        }

        // Collect the numbers of all not completed cards except the last one
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answerItems.size() - 1; i++) {
            if (!answerItems.get(i).isCompleted()) {
                if (sb.length() != 0) {
                    sb.append(", #");
                } else {
                    sb.append("#");
                }
                // Indices are appended as they stand, zero based: with four cards where 0 and 2
                // are incomplete, the text gets #0, #2.
                sb.append(i);
            }
        }
        if (sb.length() > 0) {
            // Any unfinished card disables the button, whichever branch above enabled it.
            mSubmitButton.setEnabled(false);
            mNotCompletedCardsTextView.setText(getString(R.string.native_content_submit_not_completed_cards, sb));
            mNotCompletedCardsTextView.setVisibility(View.VISIBLE);
        } else {
            mNotCompletedCardsTextView.setVisibility(View.GONE);
        }
    }

    // Schedules a notification broadcast one hour from now
    private void startNotification() {
        if (mOnNativeBltListener == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        String packageName = mContext.getPackageName();

        // A receiver must declare this package-prefixed action and the default category to get the
        // broadcast.
        Intent intent = new Intent(packageName + ".action.DISPLAY_NOTIFICATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("COURSE_NAME_EXTRA", mOnNativeBltListener.getCourseName());

        // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so saving
        // again updates the course name extra and the new alarm replaces the earlier one rather
        // than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Adding to HOUR_OF_DAY rolls over into the next day when needed; RTC_WAKEUP fires at that
        // wall-clock time even if the device is asleep.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
