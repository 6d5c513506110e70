/*
 * Stands in as the billing wrapper when no supported operator is found. Every payment, retry,
 * login, pause, resume, more-games and Unity call does nothing, so callbacks handed to it are
 * never called back. Only these act: both initializeApp overloads log, isMusicEnabled reports
 * Consts.MUSIC_IGNORE, and the TalraTorExitCallback exit shows the SDK's own exit confirmation
 * dialog.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.util.HashMap;

public class BillingWrapperNoBilling implements IBillingWrapper {

	@Override
	public void setBillingPoints(HashMap<String, BillingPoint> inBillingPoints) {}

	@Override
	public void initializeApp(Activity activity) {
		Log.i("MySDK Billing Java", "Initializing No Billing");
	}
	
	@Override
	public void initializeApp(Activity activity, String inAppID,
			String inChannelID, String inAppKey)
			throws NotInChinaBillingSDKException {
		// Ignores the app ID, channel ID and app key and only logs, so this overload throws
		// nothing of its own despite the declared NotInChinaBillingSDKException.
		initializeApp(activity);
	}

	/**
	 * inCallback is never invoked, so a caller waiting on a purchase result gets no answer from
	 * this wrapper.
	 */
	@Override
	public void doBilling(Context context, String inBillingID,
			ChinaBillingPayCallback inCallback) {}

	@Override
	public void doBilling(Context context, boolean inTestMode, boolean inConfirmMode,
			String inBillingID, ChinaBillingPayCallback inCallback) {}

	@Override
	public void retryBilling(Context context, String inBillingID,
			ChinaBillingPayCallback inCallback)
			throws NotInChinaBillingSDKException {}

	@Override
	public void retryBilling(Context context, boolean inTestMode, boolean inConfirmMode,
			String inBillingID, ChinaBillingPayCallback inCallback)
			throws NotInChinaBillingSDKException {}

	@Override
	public void doBillingUnity(Context context, String inChannelID,
			String inAppID, String inAppKey, String inBillingID) {}

	@Override
	public void doBillingUnity(Context context, String inChannelID,
			String inAppID, String inAppKey, String inBillingID,
			String inPropName, int inPrice, String inGameObject,
			String inCallbackFunction) {}

	@Override
	public void onPause(Context context) {}

	@Override
	public void onResume(Context context) {}

	/**
	 * As this Class doesn't have any Billing operation
	 * there are no implementations.
	 */
	@Override
	public void exit(Context context, IChinaBillingExitCallBack callback) {}

	/**
	 * As this Class doesn't have any Billing operation
	 * there are no implementations.
	 */
	@Override
	public void exit(Context context) {}

	@Override
	public void exitApp() throws NotInChinaBillingSDKException {}

	@Override
	public void exit(Context context, TalraTorExitCallback callback) {
		try {
			// The cast requires the context to be an Activity. A ClassCastException from a plain
			// Context, or a NullPointerException from a null callback, lands in the catch below,
			// which logs a warning and prints the trace instead of showing the dialog.
			StaticHelper.showMySDKExitConfirmDialog((Activity)context, callback.getTalraTorCallback());
		}
		catch (Exception e) {
			Log.w("MySDK Billing Java", 
		          "Unable to launch confirm exit dialog. " +
		          "Please make sure parameter 'context' is current Activity.");
			e.printStackTrace();
		}
	}	

	@Override
	public void viewMoreGames(Context context) {}
	
	@Override
	public void viewMoreGames(Context context, Consts.GameStore inStore) {}
	
	@Override
	public int isMusicEnabled() {
		// Returns Consts.MUSIC_IGNORE where the Unicom TV wrapper returns Consts.MUSIC_DISABLE;
		// MyBilling.isMusicEnabled passes this value through unchanged.
		return Consts.MUSIC_IGNORE;
	}
	
	@Override
	public void setLoginListener(Context context, 
			IChinaBillingLoginCallback inCallBack)
			throws NotInChinaBillingSDKException {}

	@Override
	public void exitUnity(Context context, String inCallbackMethod, 
			String inCPUserInfo) throws NotInChinaBillingSDKException {}

	@Override
	public void exitUnity(Context context) 
			throws NotInChinaBillingSDKException {}
}
