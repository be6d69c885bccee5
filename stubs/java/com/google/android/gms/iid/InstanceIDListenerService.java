// Stand-in for GCM's InstanceIDListenerService (com.google.android.gms, not served by any registry):
// a plain Service whose subclass is told of token refreshes through onTokenRefresh.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
