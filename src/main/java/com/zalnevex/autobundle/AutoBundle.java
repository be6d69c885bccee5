package com.zalnevex.autobundle;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Entry point for binding and packing the {@link AutoBundleField} fields of any screen that
 * {@link AutoBundleBindingDispatcher} knows.
 */
public final class AutoBundle {

  private static final AutoBundleDispatcher sDispatcher = new AutoBundleBindingDispatcher();

  private AutoBundle() {
  }

  public static void bind(@NonNull Object target, @NonNull Bundle bundle) {
    sDispatcher.bind(target, bundle);
  }

  /**
   * Fragments bind from their arguments. The dispatcher's one-argument bind lists no activity, so
   * an activity binds from its intent's extras, which are left alone when there are none.
   */
  public static void bind(@NonNull Object target) {
    if (!sDispatcher.bind(target) && target instanceof Activity) {
      Bundle extras = ((Activity) target).getIntent().getExtras();
      if (extras != null) {
        sDispatcher.bind(target, extras);
      }
    }
  }

  public static void pack(@NonNull Object target, @NonNull Bundle bundle) {
    sDispatcher.pack(target, bundle);
  }
}
