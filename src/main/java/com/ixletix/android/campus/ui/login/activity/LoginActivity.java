/*
 * Login screen that runs in one of two modes, picked by the sso_enabled resource: a native
 * username/password form whose events go to the presenter, or an embedded web view that loads the
 * site's login page and hands control to the presenter once a session_id cookie appears. The
 * activity forwards lifecycle events and clicks to the presenter, and the presenter drives the
 * screen through setLoading, showError and the other view methods. In web mode, the WebViewClient,
 * the JavaScript bridge and getCookies share flagFirstLogin, isOnSSOLogin, redirectionUrl and the
 * collected page links, so the order in which pages start, finish and redirect decides what is
 * shown.
 */
package com.ixletix.android.campus.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.newrelic.agent.android.NewRelic;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.login.presenter.LoginPresenter;
import com.ixletix.android.campus.ui.login.presenter.LoginPresenterImpl;
import com.ixletix.android.campus.ui.login.view.LoginView;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoginActivity extends MvpActivity<LoginView, LoginPresenter> implements LoginView {

  public static final String EXTRA_SKIP_LOGIN =
      "extra_skip_login";

  /**
   * Read in createPresenter as a boolean; a missing extra counts as false.
   */
  public static final String EXTRA_SHOW_SESSION_EXPIRED_MSG =
      "extra_show_session_expired_msg";

  /**
   * Name the JavaScript bridge is registered under; both injected scripts call back through this
   * same name, so all three uses must match.
   */
  private static final String SSO = "SSOJSInterface";

  @BindView(R.id.root_view) protected View mRootView;
  @BindView(R.id.login_container) protected View mLoginContainer;
  @BindView(R.id.contacts_container) protected View mContacts;
  @BindView(R.id.loading) protected View mLoading;
  @BindView(R.id.program_site) protected View mProgramSiteButton;

  @BindView(R.id.username) protected EditText mLogin;
  @BindView(R.id.password) protected EditText mPassword;
  @BindView(R.id.login_button) protected Button mLoginButton;
  @BindView(R.id.web_view) protected WebView mWebView;
  private MaterialDialog mPopupDialog;
  /**
   * True while the login page still has to be loaded into the web view on the next
   * setLoading(false); set in onCreate and again after a main-frame page error.
   */
  private boolean flagFirstLogin = false;

  /**
   * Filled by getLinks on the WebView's bridge thread and read by shouldOverrideUrlLoading on the
   * UI thread; backing it with a ConcurrentHashMap lets both threads use it without extra locking.
   */
  private final Set<String> ssoPageLinks = Collections.newSetFromMap(new ConcurrentHashMap<>());
  /**
   * Holds a host name taken from a RelayState query parameter, not a full URL; cleared in setup
   * and after a cookie is handed to the presenter.
   */
  private String redirectionUrl;
  /**
   * True from reaching the redirection host until the success callback or a main-frame error;
   * while true, onPageFinished leaves the loading state on.
   */
  private boolean isOnSSOLogin;

  // BUTTON ACTIONS
  @OnClick (R.id.contact_us) protected void onContactUsClick() {
    presenter.onContactUsClick();
  }

  @OnClick (R.id.forgot_password) protected void onForgotPasswordClick() {
    presenter.onForgotPasswordClick();
  }

  @OnClick (R.id.program_site) protected void onProgramWebsiteClick() {
    presenter.onProgramWebsiteClick();
  }

  @OnClick (R.id.terms_and_conditions) protected void onTermsAndConditionsClick() {
    presenter.onTermsAndConditionsClick();
  }

  @OnClick (R.id.privacy_statement) protected void onPrivacyStatementClick() {
    presenter.onPrivacyStatementClick();
  }

  @OnClick(R.id.login_button)
  protected void onLoginClicked() {
    // Connectivity is checked here, so the presenter only gets login clicks while online; offline
    // shows a dialog instead.
    if (Utils.isOnline(this)) {
      presenter.onLoginClick();
    } else {
      showError(R.string.error, R.string.login_page_no_connection_error);
    }
  }

  // ON TEXT CHANGE
  @OnTextChanged({ R.id.username, R.id.password }) protected void onLoginCredentialsEdited() {
    updateButtonsState();
  }

  @NonNull @Override
  public LoginPresenter createPresenter() {
    // The flag is false both when there is no launching intent and when the extra is absent.
    boolean showSessionExpiredMsg = getIntent() != null && getIntent().getBooleanExtra(
        EXTRA_SHOW_SESSION_EXPIRED_MSG, false);

    CampusConfig config = CampusConfig.getInstance(this);
    return new LoginPresenterImpl(showSessionExpiredMsg, config, config.getLoginController());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    // Mosby creates and attaches the presenter inside super.onCreate, so presenter calls are valid
    // only after that line.
    presenter.onCreate();
    isOnSSOLogin = false;
    // Makes the first setLoading(false) in web mode load the login page.
    flagFirstLogin = true;
    setContentView(R.layout.activity_login_screen);

    NewRelic.withApplicationToken(this.getString(R.string.new_relic_token)).start(this.getApplication());

    // Binding must follow setContentView because the views are looked up in the inflated layout;
    // every @BindView field is null until then.
    ButterKnife.bind(this);
    ViewUtils.setIndeterminateHorizontalProgressDrawable(this, (ProgressBar) mLoading,
        R.color.login_loading_indicator,
        false);

    if (getResources().getBoolean(R.bool.sso_enabled)) {
      setup();
    } else {
      mPassword.setOnKeyListener((v, keyCode, event) -> presenter.onPasswordInputKeyAction(keyCode, event));
      mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
        // With the keyboard open the activity view shrinks inside its root. Example: root height
        // 2000 and view height 1300 give a difference of 700, which is more than 500, so the
        // contacts are hidden; a view height of 1900 gives 100 and they show.
        int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();

        if (heightDiff > mRootView.getRootView().getHeight() / 4) { // if more than 25%
          // height difference will be larger if soft keyboard is visible
          mContacts.setVisibility(View.GONE);
        } else {
          mContacts.setVisibility(View.VISIBLE);
        }
      });
    }

    if (getResources().getBoolean(R.bool.sso_enabled)) {
      // Web mode starts with no cookies, so getCookies cannot pick up a session_id left from an
      // earlier session.
      clearCookies();
    }

    if (!getResources().getBoolean(R.bool.show_program_website_button)) {
      // INVISIBLE keeps the button's space in the layout, unlike GONE.
      mProgramSiteButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    updateButtonsState();
    presenter.onResume();
  }

  @Override protected void onPause() {
    presenter.onPause();
    super.onPause();
  }

  @Override protected void onStop() {
    presenter.onStop();
    super.onStop();
  }

  @Override protected void onStart() {
    super.onStart();
    presenter.onStart();
  }

  @Override protected void onDestroy() {
    // The error dialog is dismissed before destruction so it is not left attached to the finished
    // window.
    hideDialogs();
    super.onDestroy();
  }

  /**
   * Loading in web mode hides the web view; ending it shows the web view. The first time, it also
   * starts the login page load, and that page's onPageStarted calls setLoading(true) again, so the
   * progress bar stays until onPageFinished ends it.
   */
  @Override public void setLoading(boolean loading) {
    boolean isSSOEnabled = getResources().getBoolean(R.bool.sso_enabled);

    if (loading) {
      Utils.hideKeyboard(this, mLoginContainer);
      mLoading.setVisibility(View.VISIBLE);
      if (!isSSOEnabled) {
        AnimationUtils.collapseView(mLoginContainer);
      } else {
        mWebView.setVisibility(View.GONE);
      }
    } else {
      mLoading.setVisibility(View.GONE);
      if (!isSSOEnabled) {
        AnimationUtils.expandView(mLoginContainer);
      } else {
        if (Utils.isOnline(this)) {
          if (flagFirstLogin) {
            if (getSsoUrl().isEmpty()) {
              // With an empty site nothing loads, the web view stays hidden and flagFirstLogin
              // stays true, so a later call tries again.
              return;
            }
            mWebView.loadUrl(getSsoUrl());
            flagFirstLogin = false;
          }
          mWebView.setVisibility(View.VISIBLE);

        } else {
          // No internet connection
          presenter.showNetworkError();
        }
      }
    }
  }

  private void updateButtonsState() {
    // Both fields must hold text: login "a" with an empty password leaves the button disabled.
    boolean isEnabled =
        !TextUtils.isEmpty(mLogin.getText()) && !TextUtils.isEmpty(mPassword.getText());
    mLoginButton.setEnabled(isEnabled);
  }

  @Override public void showError(@StringRes int title, @StringRes int msg) {
    // Any earlier dialog is dismissed first, so at most one error dialog is on screen.
    hideDialogs();

    // The dialog cannot be cancelled and does not dismiss itself on OK; closing it is left to the
    // presenter's onErrorMsgClick.
    mPopupDialog = new MaterialDialog.Builder(this).title(title)
        .content(msg)
        .positiveText(R.string.ok)
        .autoDismiss(false)
        .cancelable(false)
        .onPositive((dialog, which) -> getPresenter().onErrorMsgClick())
        .build();

    // Without window focus, the dialog is built but not shown.
    if (hasWindowFocus()) {
      mPopupDialog.show();
    }
  }

  @Override public void hideDialogs() {
    if (mPopupDialog != null && mPopupDialog.isShowing()) {
      mPopupDialog.dismiss();
    }
  }

  @Override public void clearInputs() {
    mLogin.setText("");
    mPassword.setText("");
  }

  @Override
  public void setEmptyView(String msg) {
    //if there are no results to display
  }

  @Override public String getLogin() {
    return mLogin.getText().toString();
  }

  @Override public String getPassword() {
    return mPassword.getText().toString();
  }

  @Override public String getForgotPasswordText() {
    return getString(R.string.forgot_password);
  }

  @Override public String getTermsText() {
    return getString(R.string.terms_text);
  }

  @Override public String getPrivacyPolicyText() {
    return getString(R.string.privacy_policy);
  }

  /**
   * Page settings are applied, the navigation client installed and the bridge registered here,
   * before setLoading(false) starts the first page load.
   */
  @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" }) private void setup() {
    redirectionUrl = null;

    WebSettings settings = mWebView.getSettings();
    settings.setBuiltInZoomControls(false);
    settings.setLoadWithOverviewMode(true);
    settings.setJavaScriptEnabled(true);

    settings.setAllowFileAccess(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowFileAccessFromFileURLs(true);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    mWebView.setWebViewClient(new WebViewClient() {
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        setLoading(true);
      }

      // Returning true cancels the navigation inside the web view, and false lets it load. Checks
      // run in order: collected page links and the listed paths go to the presenter; URLs matching
      // the configured SSO address trigger the cookie read; the redirection host or the login URL
      // starts the in-progress state; anything else may record a RelayState host.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CampusLogger.log("SSOJSInterface", "Redirection: " + url);
        if (TextUtils.isEmpty(url)) {
          return true;
        }

        if (url.startsWith("http:") || url.startsWith("https:")) {

          // links on SSO page pointed to external site
          if (ssoPageLinks.contains(url)) {
            presenter.onLinkWebsiteClick(url);
            return true;
          }

          // pages that are opened outside of the login web view
          if (url.contains("/application/") || url.contains("/privacy") || url.contains("/terms")
              || url.contains("/forgot-password") || url.contains("/servicelink/")
              || url.contains("/about/") || url.contains("://start.") || url.contains("/it/mfa")
              || url.contains("/its/askits/helpdesk")) {
            presenter.onLinkWebsiteClick(url);
            return true;
          }

          // default campus site (site)
          String site = CampusConfig.getInstance(LoginActivity.this).getSsoUrl();
          CampusLogger.log("SSO", site);

          if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
          }

          CampusLogger.log("SSO", url);
          // default site
          if (site.contains(url)) {
            getCookies();
            return true;
          }

          Uri uri = Uri.parse(url);
          // Reaching the RelayState host or the login URL sets isOnSSOLogin, which keeps
          // onPageFinished from ending the loading state until the success callback arrives.
          if (redirectionUrl != null && (uri.getHost().equals(redirectionUrl) || url.equals(
              getSsoUrl()))) {
            setLoading(true);
            isOnSSOLogin = true;
            return false;
          } else {
            if (uri.getQueryParameterNames().contains("RelayState")) {
              redirectionUrl = Uri.parse(uri.getQueryParameter("RelayState")).getHost();
            }
            return false;
          }
        } else if (url.startsWith("tel:")) {
          presenter.onTelNumberClick(url);
          return true;
        } else if (url.startsWith("mailto:")) {
          presenter.onEmailClick(url);
          return true;
        } else {
          // ignore any unsupported link schemes
          return true;
        }
      }

      @Override public void onPageFinished(WebView view, String url) {

        // The login URL passes mobileEventLoginSuccess as login_cb; this script defines that
        // function in the page so that calling it reaches the bridge.
        if (getSsoUrl() != null && url.equals(getSsoUrl())) {
          CampusLogger.log("SSOJSInterface", "JS added " + url);
          view.loadUrl("javascript:("
              + "function() {"
              + "var parent = document.getElementsByTagName('head').item(0);"
              + "var script = document.createElement('script');"
              + "script.type = 'text/javascript';"
              + "script.innerHTML = \""
              + String.format("function mobileEventLoginSuccess(){%1$s.mobileEventLoginSuccess();}",
              SSO)
              + "\";"
              + "parent.appendChild(script)"
              + "})()");
        }

        // Loading ends here only when no web login is in progress and the first page load has
        // already been requested.
        if (!isOnSSOLogin && !flagFirstLogin) {
          setLoading(false);
        }

        // collect the page's links so that taps on them can be opened externally
        view.loadUrl(
            "javascript:" + String.format("function a() {\n"
                    + "var tags = document.getElementsByTagName(\"a\");\n"
                    + "var links = [];\n"
                    + "for (var i = 0; i < tags.length; i++) {\n"
                    + "var tag = tags[i];\n"
                    + "var b = tag.href.replace(window.location.href, \"\");\n"
                    + "if (b.length > 1) {\n"
                    + "links.push(tag.href);\n"
                    + "}\n"
                    + "}\n"
                    + "return links.join(\"#key#\");\n"
                    + "}\n"
                    + "%1$s.getLinks(a());"
                , SSO));
      }

      @Override public void onReceivedError(WebView view, WebResourceRequest request,
          WebResourceError error) {
        // Failed sub-resources are ignored; only a failed main page shows an error.
        if (!request.isForMainFrame()) {
          return;
        }
        showError(R.string.error, R.string.login_page_web_error);
        isOnSSOLogin = false;
        setLoading(false);
        // Set after setLoading(false), so that call only shows the web view and the next one
        // reloads the page.
        flagFirstLogin = true; // reload the login page next time
      }
    });

    mWebView.addJavascriptInterface(new SSOJSInterface(), SSO);
  }

  /**
   * Splits the header on ';', trims each part and returns what follows the first "name="; returns
   * an empty string when there is no match. Example: "a=1; session_id=\"x\"" gives "\"x\"", and
   * getCookies strips the quotes.
   */
  private String getCookieValue(String cookie, String cookieName) {
    String[] cookies = cookie.split(";");
    String cookieValue = "";
    for (String c : cookies) {
      c = c.trim();
      if (c.startsWith(cookieName + "=")) {
        cookieValue = c.substring(cookieName.length() + 1);
        break;
      }
    }
    return cookieValue;
  }

  private void getCookies() {
    String site = CampusConfig.getInstance(this).getSite() + "login";
    CookieManager cookieManager = CookieManager.getInstance();
    String cookie = cookieManager.getCookie(site);
    // The substring test is only a pre-check: "old_session_id=1" passes it, but getCookieValue
    // then returns "", and the method returns.
    if (cookie == null || TextUtils.isEmpty(cookie) || !cookie.contains("session_id")) {
      return;
    }

    String cookieValue = getCookieValue(cookie, "session_id");

    if (cookieValue == null || TextUtils.isEmpty(cookieValue)) {
      return;
    }
    setLoading(true);
    cookieValue = cookieValue.replace("\"", "");
    // The cookie domain is the host of the site's login URL, or an empty string when that URL does
    // not parse.
    HttpCookie cook = new HttpCookie("session_id", cookieValue);

    try {
      cook.setDomain(new URL(site).getHost());
    } catch (MalformedURLException e) {
      cook.setDomain("");
    }

    CampusLogger.log("SSOJSInterface", "Cookie received for domain: " + cook.getDomain());
    presenter.onSSOLogin(cook);
    redirectionUrl = null;
  }

  private void clearCookies() {
    CookieManager cookieManager = CookieManager.getInstance();
    // From API 22 the asynchronous removeAllCookies is used and flushed; older versions use the
    // legacy synchronous calls.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
      cookieManager.removeAllCookies(null);
      cookieManager.flush();
    } else {
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
    }
  }

  private boolean isOnSiteHost() {
    String url = mWebView != null ? mWebView.getUrl() : null;
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    String host = Uri.parse(url).getHost();
    String siteHost = Uri.parse(CampusConfig.getInstance(this).getSite()).getHost();
    // Hosts are compared case-insensitively; the result is false when the web view has no URL.
    return host != null && host.equalsIgnoreCase(siteHost);
  }

  private String getSsoUrl() {
    String site = CampusConfig.getInstance(this).getSite();

    if (site.isEmpty()) {
      return "";
    } else {
      return site + "login?login_cb="
          + "mobileEventLoginSuccess&expire_seconds=7776000";
    }
  }

  /**
   * Bridge methods run on a WebView background thread, not on the UI thread.
   */
  private class SSOJSInterface {

    public final String TAG = SSOJSInterface.class.getSimpleName();

    @JavascriptInterface
    public void mobileEventLoginSuccess() {
      // Switches to the UI thread because the callback reads the web view URL and changes views.
      runOnUiThread(() -> {
        // Success callbacks that arrive while the web view shows a host other than the configured
        // site are ignored.
        if (!isOnSiteHost()) {
          return;
        }
        CampusLogger.log(TAG, "Success");
        isOnSSOLogin = false;
        getCookies();
      });
    }

    @JavascriptInterface
    public void getLinks(final String value) {
      if (TextUtils.isEmpty(value)) {
        return;
      }
      CampusLogger.log(TAG, value);
      // Links accumulate across pages; a repeated link is stored once.
      ssoPageLinks.addAll(Arrays.asList(value.split("#key#")));
    }
  }

  @Override @NonNull public Context getContext() {
    return this;
  }
}
