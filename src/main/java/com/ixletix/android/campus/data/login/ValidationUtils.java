/*
 * Static null-and-empty checks for login input and session results, usable only inside this
 * package.
 */
package com.ixletix.android.campus.data.login;

import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

final class ValidationUtils {

    private ValidationUtils() {

    }

    static boolean areValidCredentials(String username, String password) {
        return username != null
                && username.length() > 0
                && password != null
                && password.length() > 0;
    }

    static boolean isValidSession(LoginResponse loginResponse) {
        return loginResponse != null;
    }

    /**
     * A green-light session is valid only with a non-null, non-empty uuid.
     */
    static boolean isValidGreenLightSession(GreenlightDTO greenLightDTO) {
        return greenLightDTO != null
                && greenLightDTO.uuid != null
                && greenLightDTO.uuid.length() > 0;
    }

}
