/*
 * Lets an implementer hand out the GameInterface.ILoginCallback listener used for billing login.
 */
package com.talrator.billing;

import cn.cmgame.billing.api.GameInterface;

public interface IChinaBillingLoginCallback {
	/*
	 * CMCC
	 */
	public GameInterface.ILoginCallback getChinaMobileLoginListener();
}
