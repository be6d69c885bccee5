package com.ixletix.android.campus.offlinemode.content;

/**
 * A checker returns the data itself when it has nothing to change.
 */
public interface IContentChecker {

    /**
     * Called to check the given data.
     *
     * @param data String data
     *
     * @return checked string data
     */
    String onCheckContent(String data);
}
