package com.ixletix.android.campus.model.login.exception;

/**
 * This exception is thrown when the application could not retrieve
 * session information.
 */
public class SessionRetrieveLoginException
    extends LoginException {

    public SessionRetrieveLoginException() {
    }

    /**
     * Keeps the cause so printStackTrace shows its trace instead of this one.
     */
    public SessionRetrieveLoginException(Exception exception) {
        super(exception);
    }

}
