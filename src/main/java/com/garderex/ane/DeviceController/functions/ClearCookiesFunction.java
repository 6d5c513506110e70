/*
 * Native function that hands the caller's activity to StaticFunctions.ClearCookies and returns
 * null, so the ActionScript side receives no value.
 */
package com.garderex.ane.DeviceController.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.garderex.ane.DeviceController.StaticFunctions;

public class ClearCookiesFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		StaticFunctions.ClearCookies(freContext.getActivity());
		return null;
	}

}
