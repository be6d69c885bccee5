/*
 * Abstract Volley error that is the base of the login exceptions and may hold a wrapped exception,
 * set only by the one-argument constructor.
 */
package com.ixletix.android.campus.model.login.exception;

import com.android.volley.VolleyError;

public abstract class LoginException extends VolleyError {

    private Exception wrappedException;

    public LoginException() {
    }

    public LoginException(Exception exception) {
        wrappedException = exception;
    }

    public Exception getWrappedException() {
        return wrappedException;
    }

    @Override
    public void printStackTrace() {
        // When a wrapped exception is present, its trace is printed instead of this one; otherwise
        // the normal trace is printed.
        if (wrappedException != null) {
            wrappedException.printStackTrace();
        }
        else {
            super.printStackTrace();
        }
    }

}
