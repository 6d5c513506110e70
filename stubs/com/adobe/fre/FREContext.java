// Stand-in for the Adobe AIR runtime's FREContext. The runtime's activity is the one the AppEntry
// stand-in registers; status events, which the runtime hands to ActionScript, are logged under tag AIR.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public abstract class FREContext
{
	private static Activity runtimeActivity;

	/** Called by the runtime's activity (the AppEntry stand-in) when it is created. */
	public static void setRuntimeActivity(Activity activity)
	{
		runtimeActivity = activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return runtimeActivity;
	}

	public void dispatchStatusEventAsync(String code, String level)
	{
		Log.i("AIR", code + ": " + level);
	}

	/** Resolves "type.name", such as "drawable.icon", in the application's resources; 0 when unknown. */
	public int getResourceId(String name)
	{
		String[] parts = name.split("\\.", 2);
		return parts.length < 2 ? 0 : runtimeActivity.getResources().getIdentifier(parts[1], parts[0], runtimeActivity.getPackageName());
	}
}
