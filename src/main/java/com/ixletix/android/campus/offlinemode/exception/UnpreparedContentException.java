/*
 * Unchecked exception type, since it extends IllegalArgumentException, with an optional message;
 * callers need not declare it.
 */
package com.ixletix.android.campus.offlinemode.exception;

public class UnpreparedContentException extends IllegalArgumentException {

	public UnpreparedContentException() {
	}

	public UnpreparedContentException(String message) {
		super(message);
	}

}
