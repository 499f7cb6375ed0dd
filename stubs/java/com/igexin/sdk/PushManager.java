/*
 * Stand-in for Getui's PushManager (a push service, not rebuilt), written from this app's calls:
 * getInstance(), initialize(context), sendFeedbackMessage(context, taskid, messageid, actionid) and
 * stopService(context). initialize hands the app its client id as the service does: a broadcast
 * with the action "com.igexin.sdk.action." + package name and the extras "action" = 10002 (int) and
 * "clientid" (32 hex digits, made once and kept in the shared preferences "push_stand_in").
 * No push server exists here: a test sends the action-10001 broadcast (appid, taskid, messageid,
 * payload bytes) itself.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** The receipt of a message goes nowhere; it is only logged. */
	public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d("PushManager", "feedback " + taskid + " " + messageid + " " + actionid);
	}

	/** Nothing runs in the background here, so there is nothing to stop. */
	public void stopService(Context context) {
	}
}
