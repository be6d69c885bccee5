/*
 * Turns each broadcast it receives into a new ConnectionStateChangeEvent posted on the default
 * EventBus; the event carries none of the intent's data.
 */
package com.ixletix.android.campus.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;

import de.greenrobot.event.EventBus;

public class ConnectionStateUpdateReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {

        EventBus.getDefault().post(new ConnectionStateChangeEvent());

    }


}
