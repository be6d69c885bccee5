/*
 * Gets and sets the text used for an empty result.
 */
package com.ixletix.android.campus.domain.misc;

public interface EmptyResultInterface {
    String getEmptyResultText();
    void setEmptyResult(String text);
}
