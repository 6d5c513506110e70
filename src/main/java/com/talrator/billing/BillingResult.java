package com.talrator.billing;

/**
 * Billing result of an In-App purchase
 * <br>1. <b>resultCode</b>: is the result code, value from int BILLING_RESULT_SUCCESS/BILLING_RESULT_FAILED/BILLING_RESULT_CANCELLED
 * <br>2. <b>returningObject</b>: is the object returning when the Billing SDK finish a payment
 * <br>3. <b>desc</b>: is the description of the operation
 * <br>4. <b>code</b>: is the transaction id or detail code of the payment
 * <br>5. <b>billingIndex</b>: billing item's id
 * <br>6. <b>operator</b>: telecom operator<br>
 */
public class BillingResult {

	/**
	 * Holds the outcome of one purchase; setters are protected so that only classes in this
	 * package fill it in.
	 */
	private String billingIndex;
	private String code;
	private String desc;
    private int operator;
	private int resultCode;
	private Object returningObject;
	
	/**
	 * The payment is being initialized
	 * <br>You will wait for the payment result callback
	 */
	public static final int BILLING_RESULT_NONE = 0;
	
	/**
	 * The operation is successful
	 */
	public static final int BILLING_RESULT_SUCCESS = 1;
	
	/**
	 * The operation is fail
	 */
	public static final int BILLING_RESULT_FAILED = 2;
	/**
	 * The operation is cancelled
	 */
	public static final int BILLING_RESULT_CANCELLED = 3;
	

	/**
	 * Get the id of Purchase
	 * @return
	 */
	public String getBillingIndex() {
		return billingIndex;
	}
	
	/**
	 * The return code
	 * @return
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * Get the telecom operator's return description
	 * @return
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Telecom operator Code
	 * @return
	 */
	public int getOperator() {
		return operator;
	}
	
	/**
	 * Get the result code of the purchase
	 * @return
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	/**
	 * Get the telecom operator's returning object
	 * @return
	 */
	public Object getReturningObject() {
		return returningObject;
	}

	protected void setBillingIndex(String billingIndex) {
		this.billingIndex = billingIndex;
	}

	protected void setCode(String code) {
		this.code = code;
	}

	protected void setDesc(String desc) {
		this.desc = desc;
	}

	protected void setOperator(int operator) {		
		this.operator = operator;
	}
	
	protected void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	protected void setReturningObject(Object returningObject) {
		this.returningObject = returningObject;
	}

	@Override
	public String toString() {
	    return "BillingResult [resultCode=" + resultCode + ", billingIndex=" + billingIndex + ", returningObject=" + returningObject + ", operator=" + operator + ", code=" + code + ", desc=" + desc + "]";
	}
	
	/**
	 * Get a JSON string of this object
	 * @return JSON String
	 */
	public String toJSON() {
		// Values are inserted without escaping, so a quote in desc or code yields invalid JSON.
		// Every value, numbers included, is written as a string, and null fields come out as the
		// text "null".
		String json;
		json = "{";
		json += "\"resultCode\": \"" + resultCode + "\",";
		json += "\"billingIndex\": \"" + billingIndex + "\",";
		json += "\"returningObject\": \"" + returningObject + "\",";
		json += "\"operator\": \"" + operator + "\",";
		json += "\"code\": \"" + code + "\",";
		json += "\"desc\": \"" + desc + "\"";
		json += "}";
		return json;
	}

	
}
