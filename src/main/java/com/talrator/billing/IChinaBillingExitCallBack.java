package com.talrator.billing;

import cn.cmgame.billing.api.GameInterface;

/**
 * Extends the CMCC exit callback, so implementers must also satisfy
 * GameInterface.GameExitCallback.
 */
@Deprecated
public interface IChinaBillingExitCallBack extends GameInterface.GameExitCallback {
	
	/**
	 * User confirmed the exit should come through
	 */
	public void onConfirmExit();
	
	/**
	 * User has cancelled his action to exit.
	 */
	public void onCancelExit();
}
