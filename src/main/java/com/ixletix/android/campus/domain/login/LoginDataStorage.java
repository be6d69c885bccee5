/*
 * Storage contract for login state, with a getter, a save and a clear method for each of four
 * items: the server configuration, the credentials, the LoginResponse session and the
 * GreenlightDTO session. Each item is cleared on its own, so any reset must call every clear
 * method it needs.
 */
package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

public interface LoginDataStorage {
    ServerConfiguration getServerConfiguration();
    CredentialsDTO getCredentials();
    LoginResponse getSession();
    GreenlightDTO getGreenLightSession();
    void saveConfiguration(ServerConfiguration serverConfiguration);
    void saveCredentials(CredentialsDTO credentials);
    void saveSession(LoginResponse sessionResponse);
    void saveGreenLightSession(GreenlightDTO greenlightDTO);
    void clearServerConfiguration();
    void clearCredentials();
    void clearSession();
    void clearGreenLightSession();
}
