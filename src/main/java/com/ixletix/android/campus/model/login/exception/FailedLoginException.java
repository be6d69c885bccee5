/*
 * Another LoginException subtype; its one-argument constructor keeps the cause for
 * getWrappedException.
 */
package com.ixletix.android.campus.model.login.exception;

public class FailedLoginException extends LoginException {

    public FailedLoginException() {
    }

    public FailedLoginException(Exception exception) {
        super(exception);
    }

}
