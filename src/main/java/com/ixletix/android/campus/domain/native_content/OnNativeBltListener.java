/*
 * Host callbacks for native content cards. The host supplies the OfflineModule and the course
 * name. It receives per-card events keyed by card position: answer updates with correctness, card
 * completion, and next and back button state. It also receives the module score on submit,
 * requests to show a dialog (with a string resource title and a dismissible flag) or hide it, and
 * a video speed chooser request.
 */
package com.ixletix.android.campus.domain.native_content;

import android.support.annotation.StringRes;

import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;

public interface OnNativeBltListener {
    OfflineModule getOfflineModule();
    String getCourseName();
    void onAnswerUpdated(int cardPosition, NativeContentAnswerItem.AnswerItem answerItem, boolean isCorrect);
    void onModuleSubmitted(int moduleScore);
    void onCardCompleted(int cardPosition);
    void onNextButtonEnabled(int cardPosition, boolean isEnabled);
    void onBackButtonEnabled(int cardPosition, boolean isEnabled);
    void onShowDialog(@StringRes int titleId, boolean dismissible);
    void onHideDialog();
    void onShowVideoSpeedChooser();
}
