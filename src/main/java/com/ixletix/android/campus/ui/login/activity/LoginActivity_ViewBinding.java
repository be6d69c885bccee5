/*
 * Connects LoginActivity's annotated fields and handler methods to the views of its layout. The
 * constructor looks up each required view, casts the typed ones and attaches click listeners and
 * text watchers that call back into the activity. Each view that gets a listener is kept, together
 * with its watcher, in a field so unbind can detach them. unbind clears the activity's view fields
 * and these listeners, and it can run only once per binding.
 */
package com.ixletix.android.campus.ui.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131361927;

  private View view2131362067;

  private View view2131362365;

  private View view2131362502;

  private View view2131362347;

  private View view2131362203;

  private TextWatcher view2131362298TextWatcher;

  private View view2131362298;

  private TextWatcher view2131362565TextWatcher;

  private View view2131362565;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Using the window's decor view as the root makes the lookup cover the whole content of the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field assignment and a listener.
    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mLoginContainer = Utils.findRequiredView(source, R.id.login_container, "field 'mLoginContainer'");
    target.mContacts = Utils.findRequiredView(source, R.id.contacts_container, "field 'mContacts'");
    target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    view = Utils.findRequiredView(source, R.id.program_site, "field 'mProgramSiteButton' and method 'onProgramWebsiteClick'");
    target.mProgramSiteButton = view;
    // Kept so unbind can remove this listener.
    view2131362365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProgramWebsiteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.username, "field 'mLogin' and method 'onLoginCredentialsEdited'");
    target.mLogin = Utils.castView(view, R.id.username, "field 'mLogin'", EditText.class);
    view2131362565 = view;
    // Only onTextChanged forwards, so the login button state is recomputed on every edit of the
    // username.
    view2131362565TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginCredentialsEdited();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362565TextWatcher);
    view = Utils.findRequiredView(source, R.id.password, "field 'mPassword' and method 'onLoginCredentialsEdited'");
    target.mPassword = Utils.castView(view, R.id.password, "field 'mPassword'", EditText.class);
    view2131362298 = view;
    // The password gets its own watcher for the same handler, so editing either field updates the
    // button.
    view2131362298TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginCredentialsEdited();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362298TextWatcher);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onLoginClicked'");
    target.mLoginButton = Utils.castView(view, R.id.login_button, "field 'mLoginButton'", Button.class);
    view2131362203 = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap does not run onLoginClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    // The web view gets only a field and no listener, so unbind just nulls the field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    // This view and the three after it are bound only for their click methods; the activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.contact_us, "method 'onContactUsClick'");
    view2131361927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
    view2131362067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_and_conditions, "method 'onTermsAndConditionsClick'");
    view2131362502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsAndConditionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_statement, "method 'onPrivacyStatementClick'");
    view2131362347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyStatementClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared before any other step, so a second unbind throws instead of detaching
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mLoginContainer = null;
    target.mContacts = null;
    target.mLoading = null;
    target.mProgramSiteButton = null;
    target.mLogin = null;
    target.mPassword = null;
    target.mLoginButton = null;
    target.mWebView = null;

    // Removing the listeners drops their references to the activity from views that may outlive
    // the binding.
    view2131362365.setOnClickListener(null);
    view2131362365 = null;
    ((TextView) view2131362565).removeTextChangedListener(view2131362565TextWatcher);
    view2131362565TextWatcher = null;
    view2131362565 = null;
    ((TextView) view2131362298).removeTextChangedListener(view2131362298TextWatcher);
    view2131362298TextWatcher = null;
    view2131362298 = null;
    view2131362203.setOnClickListener(null);
    view2131362203 = null;
    view2131361927.setOnClickListener(null);
    view2131361927 = null;
    view2131362067.setOnClickListener(null);
    view2131362067 = null;
    view2131362502.setOnClickListener(null);
    view2131362502 = null;
    view2131362347.setOnClickListener(null);
    view2131362347 = null;
  }
}
