/*
 * Drives the login screen by opening the support, legal and website links held by the support
 * service in the injected configuration. It also checks the typed credentials, hands them to the
 * login controller, and turns the controller's results into navigation or error dialogs. The
 * presenter adds itself as the controller's listener in onResume and removes itself in onPause, so
 * it is registered only while the screen is resumed. The first resume starts a login without
 * credentials; later resumes only hide the loading state. The last error is kept so that
 * dismissing its dialog can decide whether to close the screen.
 */
package com.ixletix.android.campus.ui.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.SupportPageActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.ui.base.presenter.BaseMvpPresenterImpl;
import com.ixletix.android.campus.ui.login.view.LoginView;
import com.ixletix.android.campus.util.ViewUtils;

import java.net.HttpCookie;

public class LoginPresenterImpl extends BaseMvpPresenterImpl<LoginView> implements LoginPresenter, LoginCallback<LoginResponse> {

    private final LoginController mLoginController;
    private final CampusConfig mCampusConfig;

    /**
     * Fixed at construction; when true, onCreate shows the session-expired dialog once, before
     * onResume starts the first login attempt.
     */
    private final boolean mShowSessionExpiredMsg;
    /**
     * Makes the credential-free login in onResume run on the first resume only; every later resume
     * just hides the loading indicator.
     */
    private boolean mDidPerformLoginAttempt;

    /**
     * Holds the most recent error passed to onError. Each later error replaces it and it is never
     * set back to null, so onErrorMsgClick always acts on the latest one.
     */
    private LoginException mLastOccurredException;

    public LoginPresenterImpl(
            boolean showSessionExpiredMsg,
            CampusConfig campusConfig,
            LoginController loginController
    ) {
        super();
        mShowSessionExpiredMsg = showSessionExpiredMsg;
        mCampusConfig = campusConfig;
        mLoginController = loginController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mShowSessionExpiredMsg) {
            getView().showError(R.string.login_page_session_expired_dialog_title, R.string.login_page_session_expired_dialog_text);
        }
    }

    @Override
    public void onResume() {
        // Pairs with removeListener in onPause, keeping the presenter registered with the
        // controller only between resume and pause.
        mLoginController.addListener(this);

        if (!mDidPerformLoginAttempt) {
            mDidPerformLoginAttempt = true;
            getView().setLoading(true);
            mLoginController.login();
        } else {
            getView().setLoading(false);
        }
    }

    @Override
    public void onPause() {
        mLoginController.removeListener(this);
    }

    @Override
    public void onContactUsClick() {
        // Open contact page with no list of a user's current support requests
        Intent intent = new Intent(getView().getContext(), SupportPageActivity.class);
        intent.putExtra("no_requests", true);
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onProgramWebsiteClick() {
        // Each config-dependent link repeats this null check on both the config and its support
        // service, and shows the same empty-config error when either is missing.
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            String url = mCampusConfig.getSupportService().getAboutUsURL();
            // TextUtils.isEmpty covers both null and "", so an about-us URL of either kind falls
            // back to the site URL.
            if (TextUtils.isEmpty(url)) {
                url = mCampusConfig.getSupportService().getSiteUrl();
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ViewUtils.startActivityAnim(getView().getContext(), intent);
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onLinkWebsiteClick(String url) {
        RoutingManager.openExternalBrowser(getView().getContext(), url);
    }

    @Override
    public void onTelNumberClick(String telNumber) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telNumber));
        ViewUtils.startActivityAnim(getView().getContext(), intent);
    }

    @Override
    public void onEmailClick(String email) {
        RoutingManager.onEmailShouldOpen(getView().getContext(), email);
    }

    @Override
    public void onForgotPasswordClick() {
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            onLinkWebsiteClick(mCampusConfig.getSupportService().getForgotPasswordUrl());
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onTermsAndConditionsClick() {
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            onLinkWebsiteClick(mCampusConfig.getSupportService().getTermsUrl());
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onPrivacyStatementClick() {
        if (mCampusConfig != null && mCampusConfig.getSupportService() != null) {
            onLinkWebsiteClick(mCampusConfig.getSupportService().getPrivacyUrl());
        } else {
            getView().showError(R.string.error, R.string.error_login_page_empty_config);
        }
    }

    @Override
    public void onLoginClick() {
        // An empty login or password is ignored with no message and no loading state.
        if (haveValidCredentials()) {
            getView().setLoading(true);
            mLoginController.login(getView().getLogin(), getView().getPassword());
        }
    }

    @Override
    public void onErrorMsgClick() {
        getView().hideDialogs();
        // With no recorded error, the click only closes the dialogs.
        if (mLastOccurredException == null) return;

        // Only a configuration retrieval failure closes the screen; after any other recorded error
        // the form stays open for another try.
        if (mLastOccurredException instanceof ConfigurationRetrieveException) {
            getView().finish();
        }
    }

    @Override
    public void onSSOLogin(HttpCookie cookie) {
        mLoginController.onSSOLogin(cookie);
    }

    @Override
    public boolean onPasswordInputKeyAction(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_DOWN keeps one Enter press from logging in twice when the key
        // also delivers an ACTION_UP. A null event or any other key returns false, so the view
        // handles it normally.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            onLoginClick();
            return true;
        } else {
            return false;
        }
    }

    private boolean haveValidCredentials() {
        String login = getView().getLogin();
        String password = getView().getPassword();
        // Only emptiness is checked: a login of "  " has length 2 and passes.
        return login != null && login.length() > 0 && password != null && password.length() > 0;
    }

    private void openHomeScreen(Context context) {
        // A null context skips navigation, but onSuccess still finishes the login screen
        // afterwards.
        if (context != null) {
            final Intent intent = new Intent(context, HomeActivity.class);
            ViewUtils.startActivityAnim(context, intent);
        }
    }

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        // Inputs are cleared before the screen finishes, so the typed password does not remain in
        // the view.
        getView().clearInputs();
        openHomeScreen(getView().getContext());
        getView().finish();
    }

    @Override
    public void onError(LoginException e) {
        mLastOccurredException = e;

        // Only these three exception types get a specific reaction; any other LoginException is
        // recorded but shows nothing.
        if (mLastOccurredException instanceof ConfigurationRetrieveException) {
            getView().showError(R.string.error, R.string.error_login_page_s3);
        } else if (mLastOccurredException instanceof LoginRequiredException) {
            // A login-required result shows no dialog; it only empties the fields.
            getView().clearInputs(); // It's time to provide the user with valid credentials
        } else if (mLastOccurredException instanceof FailedLoginException) {
            getView().showError(R.string.error, R.string.login_page_incorrect_data);
        }

        // Runs for every error type and ends the loading state started by onResume or
        // onLoginClick.
        getView().setLoading(false);
    }

    @Override
    public void showNetworkError() {
        // No exception is recorded here, so dismissing this dialog acts on whatever error onError
        // stored last.
        getView().showError(R.string.error, R.string.login_page_no_connection_error);
    }
}
