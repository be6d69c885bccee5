/*
 * Contract for login. login can be called with no arguments or with an email and password.
 * onSSOLogin accepts a cookie. The contract exposes the session, the GreenlightDTO session and the
 * server configuration, and reports to registered LoginCallback listeners. It also offers logout
 * and clearSession.
 */
package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

import java.net.HttpCookie;

public interface LoginController {

    void login();

    void login(String email, String password);

    ServerConfiguration getServerConfiguration();

    void onSSOLogin(HttpCookie cookie);

    boolean isLoginInProgress();

    GreenlightDTO getGreenLightSession();

    LoginResponse getSession();

    void addListener(LoginCallback<LoginResponse> listener);

    void removeListener(LoginCallback<LoginResponse> listener);

    void logout();

    void clearSession();
}
