/*
 * Reacts to an Instance ID token refresh by starting RegistrationIntentService, which fetches the
 * new token and redoes the push subscriptions.
 */
package com.ixletix.android.campus.util.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class CampusInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
