package com.ixletix.android.campus.model.login.exception;

/**
 * The exception that is thrown when the app fails while retrieving
 * items from the cache.
 */
public class CacheRetrievalException extends LoginException {

}
