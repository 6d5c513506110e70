/*
 * Native function that asks StaticFunctions.hasConnection about the current activity and returns
 * the answer wrapped as an FREObject.
 */
package com.garderex.ane.DeviceController.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.garderex.ane.DeviceController.StaticFunctions;

public class HasConnectionFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject data = null;
        
        // A FREWrongThreadException leaves data null, so the caller then receives null rather than
        // a value.
        try {
			data = FREObject.newObject(StaticFunctions.hasConnection(freContext.getActivity()));
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
        
		return data;
	}

}
