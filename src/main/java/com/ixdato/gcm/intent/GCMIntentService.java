/*
 * Receives GCM callbacks for the sender id from Extension.getProjectId and relays them. The
 * registration id, errors and unregistration go back to the app through Extension. An incoming
 * message's "alert" text goes to the app first, and a local notification is shown only when that
 * hand-off fails.
 */
package com.ixdato.gcm.intent;

import air.com.ixdato.gcm.Extension;
import air.com.ixdato.gcm.StaticFunctions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixdato.gcm.LocalNotificationService;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super(Extension.getProjectId());
		Log.i(".GCMIntentService", "GCM passed");
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = "Deleted " + total + " messages";
		// Shows, for example, "Deleted 3 messages" under the title "DemoActivity".
		StaticFunctions.LocalNotification("DemoActivity", message, null, context, 0L,
				StaticFunctions.RECURRENCE_NONE);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		Extension.SendErrorBack(errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message. Extras: " + intent.getExtras());

		String message = intent.getStringExtra("alert");

		// if the message could not be passed on to the app, show it as a notification
		if (Extension.SendMessageBack("COMING_FROM_NOTIFICATION", message))
			return;
		
		try {
			// The alert must be a JSON object with "title" and "message" keys, such as
			// {"title":"Hi","message":"Body"}; any other text throws and is only logged, so no
			// notification appears.
			JSONObject parsedMessage = new JSONObject(message);
			LocalNotificationService.HandleMessage(context, parsedMessage.getString("title"), parsedMessage.getString("message"), Extension.NOTIFICATION_PATH);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getLocalizedMessage()));			
		}
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		Extension.SendRecoverableErrorBack(errorId);
		// Returns the base class's answer, so any retry logic stays with GCMBaseIntentService.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i(TAG, "Device registered: regId = " + regId);
		Extension.SendTokenBack(regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i(TAG, "Device unregistered");
		Extension.SendMessageBack("UNREGISTERED", "unregistered");
	}
	
}
