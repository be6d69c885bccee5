package com.fenbetro;

/**
 * The work a {@link Task} runs off the main thread. Whatever it throws goes to the completion's
 * onError.
 */
public interface BackgroundWork<T> {

    T doInBackground() throws Exception;
}
