/*
 * Unchecked exception type, since it extends IllegalStateException, with an optional message.
 */
package com.ixletix.android.campus.offlinemode.exception;

public class EmptyContentException extends IllegalStateException {

	public EmptyContentException() {
	}

	public EmptyContentException(String message) {
		super(message);
	}

}
