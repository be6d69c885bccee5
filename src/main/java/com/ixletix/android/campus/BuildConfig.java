package com.ixletix.android.campus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "edu.example.mba.campus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "example_umt";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "4.4.25";
  public static final boolean USE_CRASHLYTICS = true;
}
