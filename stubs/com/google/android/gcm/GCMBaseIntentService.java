// Stand-in for the GCM client library (not served by any registry): an IntentService that hands the
// push service's intents to the app's callbacks. REGISTRATION carries registration_id, unregistered or
// error; RECEIVE carries a message, or message_type deleted_messages with total_deleted.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total)
	{
	}

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	/**
	 * Unlike the GCM library, this holds no wake lock and ignores onRecoverableError's result,
	 * where true schedules a backoff retry.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction()))
		{
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null)
			{
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			}
			else if (intent.getStringExtra("unregistered") != null)
			{
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, old);
			}
			else if ("SERVICE_NOT_AVAILABLE".equals(error))
				onRecoverableError(context, error);
			else
				onError(context, error);
		}
		else if ("deleted_messages".equals(intent.getStringExtra("message_type")))
			onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
		else
			onMessage(context, intent);
	}
}
