/*
 * Builds the table of the extension's ten ActionScript functions, each backed by its own
 * FREFunction class, and carries the Vibrator that the vibration functions share through this
 * context. DeviceControllerExtension keeps the most recently created instance in a static field.
 * Volume events are dispatched on that instance rather than returned by these functions.
 */
package com.garderex.ane.DeviceController;

import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.garderex.ane.DeviceController.functions.ClearCookiesFunction;
import com.garderex.ane.DeviceController.functions.ConnectionInformationFunction;
import com.garderex.ane.DeviceController.functions.GetInformationFunction;
import com.garderex.ane.DeviceController.functions.HasConnectionFunction;
import com.garderex.ane.DeviceController.functions.SilentSwitchInitFunction;
import com.garderex.ane.DeviceController.functions.VibrationInitNativeCodeFunction;
import com.garderex.ane.DeviceController.functions.VibrationSupportedFunction;
import com.garderex.ane.DeviceController.functions.VibrationVibrateFunction;
import com.garderex.ane.DeviceController.functions.VolumeInitFunction;
import com.garderex.ane.DeviceController.functions.VolumeSetFunction;

import java.util.HashMap;
import java.util.Map;

public class DeviceControllerExtensionContext extends FREContext
{
	/** Set by vibrationInitNativeCode; null until then. */
	public Vibrator androidVibrator;

	/**
	 * Releases nothing. androidVibrator and the extension's static reference to this context both
	 * stay set after dispose.
	 */
	@Override
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Each call returns a new map with new function instances, so nothing is shared between
		// maps except through this context object.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("clearCookies", new ClearCookiesFunction());
		functionMap.put("connectionInformation", new ConnectionInformationFunction());
		functionMap.put("getInformation", new GetInformationFunction());
		functionMap.put("hasConnection", new HasConnectionFunction());
		functionMap.put("silentSwitchInit", new SilentSwitchInitFunction());
		functionMap.put("vibrationInitNativeCode", new VibrationInitNativeCodeFunction());
		functionMap.put("vibrationSupported", new VibrationSupportedFunction());
		functionMap.put("vibrationVibrate", new VibrationVibrateFunction());
		functionMap.put("volumeInit", new VolumeInitFunction());
		functionMap.put("volumeSet", new VolumeSetFunction());
		return functionMap;
	}
}
