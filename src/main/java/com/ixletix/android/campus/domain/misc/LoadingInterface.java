/*
 * Toggles a loading state and sets empty view text, which may be null.
 */
package com.ixletix.android.campus.domain.misc;

import android.support.annotation.Nullable;

public interface LoadingInterface {
    void setLoading(boolean isLoading);
    void setEmptyView(@Nullable String text);
}
