/*
 * Broadcast receiver for the push library. When a notification is opened it starts MainActivity,
 * and it ignores every other action.
 */
package com.telnoto.leroymerlin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnoto.leroymerlin.MainActivity;
import com.urbanairship.push.PushManager;

/**
 * Receives the push manager's broadcasts; opening a notification brings up the app.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent launch = new Intent(context, MainActivity.class);
			// Needed because the start comes from a receiver's context, not from an activity.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
