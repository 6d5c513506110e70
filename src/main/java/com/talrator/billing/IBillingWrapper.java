/*
 * Declares the operations each operator-specific billing wrapper provides, so MyBilling can hold
 * one wrapper and forward calls to it without knowing the operator. MyBilling calls
 * setBillingPoints before initializeApp(Activity) for every wrapper except
 * BillingWrapperNoBilling. After that it forwards purchase, pause, resume, exit, login and
 * more-games calls.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.common.Consts;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.util.HashMap;

/**
 * Package-private, so code outside this package reaches the wrappers only through MyBilling's
 * static methods.
 */
interface IBillingWrapper {
	public void initializeApp(Activity activity);
	
	public void initializeApp(Activity activity, String inAppID, String inChannelID, String inAppKey) throws NotInChinaBillingSDKException;
	
	public void doBilling(Context context, boolean inTestMode, boolean inConfirmMode, String inBillingID, ChinaBillingPayCallback inCallback);
	
	public void doBilling(Context context, String inBillingID, ChinaBillingPayCallback inCallback);
	
	public void retryBilling(Context context, boolean inTestMode, boolean inConfirmMode, String inBillingID, ChinaBillingPayCallback inCallback) throws NotInChinaBillingSDKException;
	
	public void retryBilling(Context context, String inBillingID, ChinaBillingPayCallback inCallback) throws NotInChinaBillingSDKException;
	
	/**
	 * In the Unicom TV wrapper this variant replies through UnitySendMessage to the named game
	 * object and method rather than through a ChinaBillingPayCallback.
	 */
	public void doBillingUnity(Context context, String inChannelID, String inAppID, String inAppKey, String inBillingID, String inPropName, int inPrice, String inGameObject, String inCallbackFunction);
	
	public void doBillingUnity(Context context, String inChannelID, String inAppID, String inAppKey, String inBillingID);
	
	public void onPause(Context context);

	public void onResume(Context context);

	public void exit(Context context, IChinaBillingExitCallBack callback);
	
	@Deprecated
	public void exit(Context context);
	
	public void exitApp() throws NotInChinaBillingSDKException;
	
	public void exit(Context context, TalraTorExitCallback myGamezcallback);
	
	public void viewMoreGames(Context context);
	
	public void viewMoreGames(Context context, Consts.GameStore inStore);
	
	public int isMusicEnabled();
	
	public void setLoginListener(Context context, IChinaBillingLoginCallback inCallBack) throws NotInChinaBillingSDKException;

	/**
	 * MyBilling passes the map for the current operator and substitutes an empty map when there is
	 * none, so implementations receive a non-null map.
	 */
	void setBillingPoints(HashMap<String, BillingPoint> inBillingPoints);

	public void exitUnity(Context context, String inCallbackMethod, String inCPUserInfo) throws NotInChinaBillingSDKException;
	
	public void exitUnity(Context context) throws NotInChinaBillingSDKException;
}
