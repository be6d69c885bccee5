package com.fenbetro;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.concurrent.Executor;

/**
 * the factory class to create the proper type of task according to SDK version
 */
public final class Tasks {

    /**
     * Throwing here blocks instantiation, even through reflection. The class only offers static
     * factory methods.
     */
    private Tasks() {
        throw new UnsupportedOperationException();
    }

    /**
     * creates a task and runs it in the background
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeInBackground(Context takenContext, BackgroundWork<T> work, Completion<T> completion) {
        // Before Honeycomb there is no executeOnExecutor, so the task runs through plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // Uses the shared thread pool, so tasks can run in parallel instead of on the
                // default serial executor.
                executeInBackground(takenContext, work, completion, AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            Task<T> task = new Task<T>(takenContext, work, completion);
            Void[] params = {};
            AsyncTaskInstrumentation.execute(task, params);
            
        }
    }


    /**
     * creates a task and runs it on the given executor
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeInBackground(Context takenContext, BackgroundWork<T> work, Completion<T> completion, Executor customExecutor) {
        // A custom executor only works from Honeycomb on. Older devices throw here instead of
        // ignoring the executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Task<T> task = new Task<T>(takenContext, work, completion);
            Void[] params = {};
            AsyncTaskInstrumentation.executeOnExecutor(task, customExecutor, params);

        } else {
            throw new RuntimeException("you cannot use a custom executor on pre honeycomb devices");
        }
    }

}
