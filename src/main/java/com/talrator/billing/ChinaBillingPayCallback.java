/*
 * Adapts the callbacks of three operator payment SDKs to one listener interface. Each
 * get...Callback factory wraps an SDK-specific callback that turns the SDK's outcome into a
 * BillingResult with a result code of 1, 2, 3 or 0. It stores the caller's identifier as the
 * billing index and hands the result to launchResultReceived, which calls each registered
 * IChinaBillingListener in the order they were added. One instance can create callbacks for
 * several purchases, all sharing the same listener list.
 */
package com.talrator.billing;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.talrator.common.Log;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.Map;

public class ChinaBillingPayCallback {

	/**
	 * Starts with the listener given to the constructor. addListener appends further ones without
	 * duplicates, and nothing removes one.
	 */
	private ArrayList<IChinaBillingListener> listeners = new ArrayList<IChinaBillingListener>();
	
	public ChinaBillingPayCallback(IChinaBillingListener inlistener) {
		// Added without the duplicate check, since the list is empty at this point.
		listeners.add(inlistener);
	}
	
	private void addUniqueListener(IChinaBillingListener inListener) {
		if(!listeners.contains(inListener)) {
			listeners.add(inListener);
		}
	}
	
	public void addListener(IChinaBillingListener inListener) {
		addUniqueListener(inListener);
	}

	public GameInterface.IPayCallback getChinaMobileCallback(final String inIdentifier) {
		return new GameInterface.IPayCallback() {

			@Override
			public void onResult(int inResultCode, String inBillingIndex,
					Object inReturningObject) {

				// Map the CMCC result code to a billing result code.
				int processedResultCode;
				// Codes 1 to 3 pass through unchanged and anything else becomes 0. These match the
				// Telecom callback below, which sends 1 on success, 2 on failure and 3 on cancel.
				switch (inResultCode) {
				case 1:
					processedResultCode = 1;
					break;
				case 2:
					processedResultCode = 2;
					break;
				case 3:
					processedResultCode = 3;
					break;
				default:
					processedResultCode = 0;
				}

				BillingResult result = new BillingResult();
				result.setResultCode(processedResultCode);
				result.setBillingIndex(inIdentifier);
				result.setReturningObject(inReturningObject);
				// The SDK's second argument lands in code, while the billing index field holds the
				// identifier given to this factory.
				result.setCode(inBillingIndex);

				Log.i("MySDK Billing Java", "CMCC result: " + result.toJSON());

				launchResultReceived(result);
			}
		};
	}

	public Utils.UnipayPayResultListener getChinaUnipayCallback(final String inIdentifier) {
		return new Utils.UnipayPayResultListener() {

			@Override
			public void PayResult(String inBillingIndex, int inResultCode,
					String inDesc) {

				// Map the Unipay flag to a billing result code.
				int processedResultCode;
				// Unlike CMCC, Unipay flags 9 and 15 also map to 1, so flag 9 gives result code 1;
				// an unlisted flag such as 4 gives 0.
				switch (inResultCode) {
				case 1:
				case 9:
				case 15:
					processedResultCode = 1;
					break;
				case 2:
					processedResultCode = 2;
					break;
				case 3:
					processedResultCode = 3;
					break;
				default:
					processedResultCode = 0;
				}

				BillingResult result = new BillingResult();
				result.setBillingIndex(inIdentifier);
				result.setResultCode(processedResultCode);
				result.setDesc(inDesc);
				result.setCode(inBillingIndex);

				Log.i("MySDK Billing Java", 
					  "Unicom result. Original flag: " + inResultCode + ". " +
				      "Processed result: " + result.toJSON());

				launchResultReceived(result);
			}

		};
	}

	public EgamePayListener getTelecomCallback(final String inIdentifier) {
		return new EgamePayListener() {

			@Override
			public void payCancel(Map<String, String> inMapInfo) {
				Log.i("MySDK Billing Java", "Telecom returned Cancel");
				
				BillingResult result = new BillingResult();
				result.setBillingIndex(inIdentifier);
				result.setResultCode(3);
				result.setDesc(inMapInfo.get("toolsDesc"));

				Log.i("MySDK Billing Java", result.toJSON());
				
				launchResultReceived(result);
			}

			@Override
			public void payFailed(Map<String, String> inMapInfo, int inErrorNumber) {
				Log.i("MySDK Billing Java", "Telecom returned Failed");
				
				BillingResult result = new BillingResult();
				result.setBillingIndex(inIdentifier);
				result.setResultCode(2);
				// The error number goes into code as text, e.g. 1005 becomes "1005"; cancel and
				// success leave code unset.
				result.setCode(inErrorNumber+"");
				result.setDesc(inMapInfo.get("toolsDesc"));

				Log.i("MySDK Billing Java", result.toJSON());

				launchResultReceived(result);
			}

			@Override
			public void paySuccess(Map<String, String> inMapInfo) {
				Log.i("MySDK Billing Java", "Telecom returned Success");
				
				BillingResult result = new BillingResult();
				result.setBillingIndex(inIdentifier);
				result.setResultCode(1);
				result.setDesc(inMapInfo.get("toolsDesc"));

				Log.i("MySDK Billing Java", result.toJSON());
				
				launchResultReceived(result);
			}
		};
	}

	protected void launchResultReceived(BillingResult inResult) {
		// Listeners run one after another on whatever thread the SDK invoked the callback from; an
		// exception thrown by one stops the rest from being called.
		for (IChinaBillingListener listener : listeners) {
			listener.onChinaBillingResult(inResult);
		}
	}
}
