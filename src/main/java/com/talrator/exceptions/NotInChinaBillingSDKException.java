package com.talrator.exceptions;

/**
 * Exception object for China Billing SDK.
 */

public class NotInChinaBillingSDKException extends Exception {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = -3853984992406031000L;

	/**
	 * Constructor to create exception object
	 *
	 * @param   detailMessage message to explain current exception
	 */
	public NotInChinaBillingSDKException(String detailMessage) {
		super(detailMessage);
	}
}
