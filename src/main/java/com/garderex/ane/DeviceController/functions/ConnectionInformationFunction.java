/*
 * Native function that passes the current activity to StaticFunctions.ConnectionInformation and
 * wraps the result in an FREObject for the caller.
 */
package com.garderex.ane.DeviceController.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.garderex.ane.DeviceController.StaticFunctions;

public class ConnectionInformationFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject data = null;
		
        try {
			// If wrapping throws FREWrongThreadException, the trace is printed, data stays null,
			// and null is returned.
			data = FREObject.newObject(StaticFunctions.ConnectionInformation(freContext.getActivity()));
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
        
        return data;
	}

}
