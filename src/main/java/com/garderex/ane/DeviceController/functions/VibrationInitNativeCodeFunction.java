/*
 * Native function that fetches the vibrator system service from the activity and stores it on the
 * shared extension context, where the supported and vibrate functions read it.
 */
package com.garderex.ane.DeviceController.functions;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.garderex.ane.DeviceController.DeviceControllerExtensionContext;

public class VibrationInitNativeCodeFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		Log.d("[DeviceController]", "VibrationInitNativeCodeFunction");
		// The cast requires the extension to run with a DeviceControllerExtensionContext; any
		// other context type throws ClassCastException here.
		DeviceControllerExtensionContext context = (DeviceControllerExtensionContext) freContext;
	
		context.androidVibrator = (Vibrator) context.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		
        return null;
	}

}
