/*
 * Network side of login. getServerConfiguration returns its result directly from an AmazonConfig
 * and throws LoginException. The login, loginGreenLight and fetchGreenLightSession calls report
 * instead through a LoginCallback, with a LoginResponse or GreenlightDTO on success.
 */
package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

public interface LoginNetworkController {

    ServerConfiguration getServerConfiguration(AmazonConfig amazonConfig) throws LoginException;

    void login(LoginCallback<LoginResponse> callback);

    void login(String email, String password, LoginCallback<LoginResponse> callback);

    void loginGreenLight(String email, String password, LoginCallback<GreenlightDTO> listener);

    void fetchGreenLightSession(LoginCallback<GreenlightDTO> callback);
}
