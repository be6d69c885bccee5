/*
 * Reports whether back press handling should be overridden.
 */
package com.ixletix.android.campus.domain.misc;

public interface NavigationInterface {
    boolean shouldOverrideBackPress();
}
