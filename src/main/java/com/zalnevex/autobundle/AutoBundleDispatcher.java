package com.zalnevex.autobundle;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Hands an object to the binder or packer of its type. Each method returns false when it knows no
 * such type.
 */
public interface AutoBundleDispatcher {

  boolean bind(@NonNull Object object, @NonNull Bundle bundle);

  boolean bind(@NonNull Object object);

  boolean pack(@NonNull Object object, @NonNull Bundle bundle);
}
