/*
 * Extension entry point that takes no action: it ignores its context and arguments and returns
 * null.
 */
package com.garderex.ane.DeviceController.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SilentSwitchInitFunction implements FREFunction {

	@SuppressWarnings("deprecation")
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
        return null;
	}

}
