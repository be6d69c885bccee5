/*
 * Reports the outcome of a login step: success carries data of type T, and error carries a
 * LoginException.
 */
package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.exception.LoginException;

public interface LoginCallback <T>{
    void onSuccess(T data);
    void onError(LoginException exception);
}
