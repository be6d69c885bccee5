package com.ixletix.android.campus.domain.misc;

/**
 * Has no methods. Implementing it only marks a type.
 */
public interface BaseInterface {
    // Just interface for tagging
}
