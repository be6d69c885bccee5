/*
 * LoginException subtype that adds no state; the one-argument constructor keeps a causing
 * exception for getWrappedException.
 */
package com.ixletix.android.campus.model.login.exception;

public class ConfigurationRetrieveException
    extends LoginException {

    public ConfigurationRetrieveException() {
    }

    public ConfigurationRetrieveException(Exception exception) {
        super(exception);
    }

}
