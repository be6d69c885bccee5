package com.zalnevex.autobundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that its ...AutoBundle companion writes to and reads from a Bundle. A required
 * field is a Builder argument and must be in the bundle; a converter (a class with convert and
 * original) changes the value's type on the way in and out. Void means no converter.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface AutoBundleField {

  boolean required() default true;

  Class<?> converter() default Void.class;
}
