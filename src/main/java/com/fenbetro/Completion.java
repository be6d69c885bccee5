package com.fenbetro;

import android.content.Context;

/**
 * Receives the outcome of a {@link BackgroundWork} on the main thread, with the context the task
 * was started with.
 */
public interface Completion<T> {

    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
