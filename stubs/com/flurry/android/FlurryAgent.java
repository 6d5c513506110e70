// Stand-in for the Flurry analytics agent: it logs what it gets and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	private static final String TAG = "Flurry";

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}

	public static void setLogEnabled(boolean enabled)
	{
		Log.i(TAG, "setLogEnabled " + enabled);
	}

	public static void setLogEvents(boolean enabled)
	{
		Log.i(TAG, "setLogEvents " + enabled);
	}

	public static void setLogLevel(int level)
	{
		Log.i(TAG, "setLogLevel " + level);
	}

	public static void setUserId(String userId)
	{
		Log.i(TAG, "setUserId " + userId);
	}

	public static void setGender(byte gender)
	{
		Log.i(TAG, "setGender " + gender);
	}

	/**
	 * Logs even after setLogEvents(false), whereas the Flurry agent records no events while event
	 * logging is off.
	 */
	public static void logEvent(String eventName)
	{
		Log.i(TAG, "logEvent " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> params)
	{
		Log.i(TAG, "logEvent " + eventName + " " + params);
	}
}
