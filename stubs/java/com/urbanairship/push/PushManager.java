// Stand-in for the Urban Airship SDK: push registration. Enabling push gives the app an APID (a
// random UUID, kept for the process); the intent receiver is remembered. No delivery machinery.
package com.urbanairship.push;

import android.content.BroadcastReceiver;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager sInstance = new PushManager();

	private String mApid;
	private Class<? extends BroadcastReceiver> mIntentReceiver;

	private PushManager() {
	}

	public static PushManager shared() {
		return sInstance;
	}

	public static void enablePush() {
		if (sInstance.mApid == null) {
			sInstance.mApid = UUID.randomUUID().toString();
		}
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		mIntentReceiver = receiver;
	}

	/** Null until push is enabled. */
	public String getAPID() {
		return mApid;
	}
}
