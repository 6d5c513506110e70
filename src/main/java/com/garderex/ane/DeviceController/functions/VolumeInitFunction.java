/*
 * Native function that starts watching system settings for volume changes: it swaps the static
 * observer held on DeviceControllerExtension, registers it for Settings.System and its
 * descendants, then reports the current volume once.
 */
package com.garderex.ane.DeviceController.functions;

import android.app.Activity;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.garderex.ane.DeviceController.DeviceControllerExtension;
import com.garderex.ane.DeviceController.SettingsContentObserver;

public class VolumeInitFunction implements FREFunction{

	public static final String TAG = "[DeviceController]";
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		
		// Each call replaces the static watcher and unregisters the previous one.
		Activity theActivity = freContext.getActivity();
		// Unregistering first keeps repeated init calls from leaving several observers active.
		if (DeviceControllerExtension.mSettingsWatcher != null)
			theActivity.getContentResolver().unregisterContentObserver(DeviceControllerExtension.mSettingsWatcher);
		// Handler() binds to the calling thread's looper, so observer callbacks are posted there.
		DeviceControllerExtension.mSettingsWatcher = new SettingsContentObserver(new Handler());
		theActivity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
				DeviceControllerExtension.mSettingsWatcher);
		
		Log.d(TAG, "Volume init");
		DeviceControllerExtension.notifyVolumeChange();
		return null;
	}

}
