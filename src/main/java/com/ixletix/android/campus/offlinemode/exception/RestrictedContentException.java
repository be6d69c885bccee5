/*
 * Unchecked exception type, since it extends IllegalStateException, with an optional message.
 */
package com.ixletix.android.campus.offlinemode.exception;

public class RestrictedContentException extends IllegalStateException {

	public RestrictedContentException() {
	}

	public RestrictedContentException(String message) {
		super(message);
	}

}
