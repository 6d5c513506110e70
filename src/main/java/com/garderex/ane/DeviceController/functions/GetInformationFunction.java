/*
 * Native function that wraps the value of StaticFunctions.GetInformation in an FREObject; unlike
 * the connection functions, it passes no activity.
 */
package com.garderex.ane.DeviceController.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.garderex.ane.DeviceController.StaticFunctions;

public class GetInformationFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject data = null;
        
        // On FREWrongThreadException the stack trace is printed and null is returned instead of a
        // value.
        try {
			data = FREObject.newObject(StaticFunctions.GetInformation());
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
        
		return data;
	}

}
