/*
 * Native function that reports vibration support by checking whether the context's androidVibrator
 * field, set by the vibration init function, is non-null.
 */
package com.garderex.ane.DeviceController.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.garderex.ane.DeviceController.DeviceControllerExtensionContext;

public class VibrationSupportedFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject data = null;
		Log.d("VibrationSupportedFunction", "call");
		DeviceControllerExtensionContext context = (DeviceControllerExtensionContext) freContext;
		
		try {
			// Support here means only that init has run and stored a service; before init this
			// answers false even on a device that can vibrate.
			if ( context.androidVibrator == null ) {
				Log.d("VibrationSupportedFunction", "NOT supported");
				data =  FREObject.newObject(false);
			}
			else {
				Log.d("VibrationSupportedFunction", "Supported");
				data =  FREObject.newObject(true);
			}
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
        
        return data;
	}

}
