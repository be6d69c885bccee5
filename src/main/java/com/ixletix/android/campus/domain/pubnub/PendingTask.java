/*
 * Deferred work started by execute. It reports completion with a JSON string, or failure with no
 * details.
 */
package com.ixletix.android.campus.domain.pubnub;

public interface PendingTask {
    void execute(Callback callback);

    interface Callback {
        void onCompleted(String json);

        void onFailed();
    }
}
