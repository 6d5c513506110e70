package com.garderex.ane.DeviceController;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Adobe AIR native extension entry point of the device controller. Volume changes are sent to
 * ActionScript as "VOLUME_CHANGED" with the music volume as a fraction from 0 to 1.
 */
public class DeviceControllerExtension implements FREExtension
{
	public static SettingsContentObserver mSettingsWatcher;
	private static DeviceControllerExtensionContext sContext;

	public static void notifyVolumeChange()
	{
		// Changes seen before the first createContext are dropped.
		if (sContext == null)
			return;
		AudioManager am = (AudioManager) sContext.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// The cast comes before the division so the result is fractional: 7 of 15 gives about
		// 0.467, not 0. A maximum of 0 yields NaN rather than throwing.
		double volume = (double) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sContext.dispatchStatusEventAsync("VOLUME_CHANGED", String.valueOf(volume));
	}

	@Override
	public FREContext createContext(String extId)
	{
		Log.d("[DeviceController]", "createContext " + extId);
		// Replaces any earlier context; events go only to the newest.
		sContext = new DeviceControllerExtensionContext();
		return sContext;
	}

	@Override
	public void dispose()
	{
		Log.d("[DeviceController]", "dispose");
	}

	@Override
	public void initialize()
	{
		Log.d("[DeviceController]", "initialize");
	}
}
