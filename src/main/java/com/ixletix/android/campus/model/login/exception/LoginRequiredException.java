package com.ixletix.android.campus.model.login.exception;

/**
 * This exception is thrown when a login is required.
 */
public class LoginRequiredException
    extends LoginException {

    /**
     * Set once at construction and never changed afterwards.
     */
    private final boolean skipErrorMsg;

    /**
     * Defaults to false, so the error message is not skipped.
     */
    public LoginRequiredException() {
        this(false);
    }

    public LoginRequiredException(boolean skipErrorMsg) {
        this.skipErrorMsg = skipErrorMsg;
    }

    public boolean isSkipErrorMsg() {
        return skipErrorMsg;
    }
}
