/*
 * Callback contract for receiving android.os.Message objects through a single handleMessage
 * method.
 */
package com.ixletix.android.campus.util;

import android.os.Message;

public interface IMessageHandler {
	  public void handleMessage(Message msg);
	}
