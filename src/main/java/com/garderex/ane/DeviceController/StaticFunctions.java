package com.garderex.ane.DeviceController;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device queries of the device controller extension.
 */
public class StaticFunctions
{
	/**
	 * Uses the deprecated removeAllCookie, hence the suppressed warning.
	 */
	@SuppressWarnings("deprecation")
	public static void ClearCookies(Activity activity)
	{
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * The active network's type and subtype, such as "WIFI" or "MOBILE LTE", or "NONE" without a
	 * connected network.
	 */
	public static String ConnectionInformation(Activity activity)
	{
		NetworkInfo info = activeNetwork(activity);
		// A network that exists but is still connecting also counts as NONE.
		if (info == null || !info.isConnected())
			return "NONE";
		String subtype = info.getSubtypeName();
		// An empty or missing subtype adds no trailing space: wifi gives "WIFI", mobile LTE gives
		// "MOBILE LTE".
		return info.getTypeName() + (subtype == null || subtype.isEmpty() ? "" : " " + subtype);
	}

	/**
	 * Manufacturer, model, Android version and API level as a JSON object.
	 */
	public static String GetInformation()
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("model", Build.MODEL);
			json.put("os", "Android " + Build.VERSION.RELEASE);
			json.put("sdk", Build.VERSION.SDK_INT);
			return json.toString();
		}
		catch (JSONException e)
		{
			// On a JSON failure an empty object is returned instead of null.
			return "{}";
		}
	}

	public static boolean hasConnection(Activity activity)
	{
		NetworkInfo info = activeNetwork(activity);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Activity activity)
	{
		// getActiveNetworkInfo returns null when there is no active network, which both callers
		// handle.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
