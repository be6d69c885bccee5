/*
 * Back button hook that returns a boolean result to its caller.
 */
package com.ixletix.android.campus.domain.native_content;

public interface NativeBltBackPressedListener {
    boolean onBackButtonPressed();
}
