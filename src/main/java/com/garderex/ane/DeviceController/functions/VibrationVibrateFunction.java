/*
 * Native function that vibrates the device for a number of milliseconds taken from the first
 * argument, using the vibrator stored by init.
 */
package com.garderex.ane.DeviceController.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.garderex.ane.DeviceController.DeviceControllerExtensionContext;

public class VibrationVibrateFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		DeviceControllerExtensionContext context = (DeviceControllerExtensionContext) freContext;
		// A missing argument, an unreadable number or a null vibrator because init never ran all
		// end in the catch, which only logs the message.
		try {
			int ms = args[0].getAsInt();
			context.androidVibrator.vibrate(ms);
		} catch (Exception e) {
			Log.d("VibrationVibrateFunction", String.valueOf(e.getMessage()));
		}
        
        return null;
	}

}
