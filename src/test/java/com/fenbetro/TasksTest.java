/*
 * Checks Tasks.executeInBackground from the completion side: run starts the work and polls until
 * onSuccess or onError has stored something, and the test asserts that a returned string arrives
 * as the result and a thrown IOException as the error.
 */
package com.fenbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background work hands its result or its exception to the completion on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private static Object run(BackgroundWork<String> work) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> outcome = new AtomicReference<>();
        Tasks.executeInBackground(context, work, new Completion<String>() {
            @Override
            public void onSuccess(Context c, String result) {
                outcome.set(result);
            }

            @Override
            public void onError(Context c, Exception e) {
                outcome.set(e);
            }
        });
        // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // anything posted to it runs, and null is returned on timeout.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void resultAndErrorReachTheCompletion() throws Exception {
        assertEquals("done", run(() -> "done"));
        Object error = run(() -> {
            throw new IOException("offline");
        });
        assertTrue(error instanceof IOException);
    }
}
