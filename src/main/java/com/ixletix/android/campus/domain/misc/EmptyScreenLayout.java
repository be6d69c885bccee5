/*
 * Tags a type with an empty screen layout resource (default 0) and a skipAttachLoader flag
 * (default false). Runtime retention lets code read it by reflection.
 */
package com.ixletix.android.campus.domain.misc;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EmptyScreenLayout {
    @LayoutRes int value() default 0;
    boolean skipAttachLoader() default false;
}
