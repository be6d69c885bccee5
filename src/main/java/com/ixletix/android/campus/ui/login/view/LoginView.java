/*
 * Screen side of the login contract: it reads the typed login, password and link texts, clears
 * inputs, shows or hides error dialogs by string resource, and closes itself.
 */
package com.ixletix.android.campus.ui.login.view;

import android.support.annotation.StringRes;

import com.ixletix.android.campus.ui.base.view.BaseMvpView;

public interface LoginView extends BaseMvpView {
    String getLogin();

    String getPassword();

    String getForgotPasswordText();

    String getTermsText();

    String getPrivacyPolicyText();

    void clearInputs();

    void showError(@StringRes int title, @StringRes int message);

    void hideDialogs();

    void finish();
}
