package com.talrator.billing;

/**
 * One billing point of the asset 'com_talrator_billing_ids.txt', read by Gson: the operator's biller id
 * and the item's description.
 */
public class BillingPoint
{
	/**
	 * The field names must match the asset's JSON keys, since Gson fills the fields by name.
	 */
	private String billerId;
	private String description;

	public String getBillerId()
	{
		return billerId;
	}

	public String getDescription()
	{
		return description;
	}
}
