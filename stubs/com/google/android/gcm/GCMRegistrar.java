// Stand-in for the GCM client library (not served by any registry). No push service is reached:
// register only logs; the registration id is the one that the service's answer, delivered to the
// app's GCMBaseIntentService, stored here.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public class GCMRegistrar
{
	private static final String PREFS = "gcm";

	/**
	 * Unlike the library, the stored id is kept across app version changes.
	 */
	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFS, 0).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		context.getSharedPreferences(PREFS, 0).edit().putString("regId", regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context)
	{
		return context.getSharedPreferences(PREFS, 0).getBoolean("onServer", false);
	}

	public static void register(Context context, String... senderIds)
	{
		Log.i("GCM", "register " + java.util.Arrays.toString(senderIds));
	}

	public static void unregister(Context context)
	{
		Log.i("GCM", "unregister");
	}
}
