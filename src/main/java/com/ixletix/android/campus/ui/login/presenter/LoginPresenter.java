/*
 * Contract between the login screen and its presenter: beyond the base lifecycle, the view
 * forwards clicks on login, support and legal links, contact details and the error message here,
 * along with a single sign-on cookie and password-field key presses.
 */
package com.ixletix.android.campus.ui.login.presenter;

import android.view.KeyEvent;

import com.ixletix.android.campus.ui.base.presenter.BaseMvpPresenter;
import com.ixletix.android.campus.ui.login.view.LoginView;

import java.net.HttpCookie;

public interface LoginPresenter extends BaseMvpPresenter<LoginView> {

    void onLoginClick();

    void onContactUsClick();

    void onProgramWebsiteClick();

    void onLinkWebsiteClick(String url);

    void onTelNumberClick(String telNumber);

    void onEmailClick(String email);

    void onForgotPasswordClick();

    void onTermsAndConditionsClick();

    void onPrivacyStatementClick();

    void onErrorMsgClick();

    void showNetworkError();

    void onSSOLogin(HttpCookie cookie);

    boolean onPasswordInputKeyAction(int keyCode, KeyEvent event);

}
