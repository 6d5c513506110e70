package com.garderex.ane.DeviceController;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system settings; any change, such as the volume, is reported as a volume change.
 */
public class SettingsContentObserver extends ContentObserver
{
	public SettingsContentObserver(Handler handler)
	{
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		// Runs for any observed change, not only volume. The event always carries the current
		// music volume.
		DeviceControllerExtension.notifyVolumeChange();
	}
}
