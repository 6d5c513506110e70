package com.talrator.billing;

/**
 * Receives the result of a purchase started with MyBilling.doBilling.
 */
public interface IChinaBillingListener
{
	/**
	 * The bridge forwards result.toJSON() to ActionScript as BILLING_RESULT.
	 */
	public void onChinaBillingResult(BillingResult result);
}
