/*
 * Bridges Unity purchases to the Unicom smart-TV payment call ChannelActivity.pay, and is
 * otherwise inert: every other member is empty except isMusicEnabled, which returns
 * Consts.MUSIC_DISABLE. The nine-argument doBillingUnity logs its inputs and switches to the UI
 * thread. There it creates a Handler to receive the payment result, then starts the payment. When
 * the Handler gets a message, it forwards the result to a Unity game object with
 * UnityPlayer.UnitySendMessage. MyBilling picks this wrapper when no SIM operator is detected and
 * the target location is "unicom_smart_tv".
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mi.ui.ChannelActivity;
import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.exceptions.NotInChinaBillingSDKException;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class BillingWrapperUnicomTV implements IBillingWrapper {

	@Override
	public void setBillingPoints(HashMap<String, BillingPoint> inBillingPoints) {}
	
	@Override
	public void initializeApp(Activity activity) {}

	@Override
	public void initializeApp(Activity activity, String inAppID, 
			String inChannelID, String inAppKey) 
			throws NotInChinaBillingSDKException {}

	@Override
	public void doBilling(Context context, boolean inTestMode, boolean inConfirmMode,
			String inBillingID, ChinaBillingPayCallback inCallback) {}

	@Override
	public void doBilling(Context context, String inBillingID,
			ChinaBillingPayCallback inCallback) {}

	@Override
	public void retryBilling(Context context, boolean inTestMode, boolean inConfirmMode,
			String inBillingID, ChinaBillingPayCallback inCallback)
			throws NotInChinaBillingSDKException {}

	@Override
	public void retryBilling(Context context, String inBillingID,
			ChinaBillingPayCallback inCallback) 
			throws NotInChinaBillingSDKException {}

	@Override
	public void doBillingUnity(final Context context, final String inChannelID, 
			final String inAppID, final String inAppKey, String inBillingID, 
			final String inPropName, final int inPrice, 
			final String inGameObject, final String inCallbackFunction) {
		// The cast throws ClassCastException for a context that is not an Activity, and nothing
		// here catches it, so callers must pass the running Activity.
		Activity activity = (Activity) context;
		Log.i("MySDK Billing Java", 
			  "Entered MySDK/UnicomTV method doUnityBilling with parameters " +
		      "Context:" + context.getClass().getSimpleName() +
		      ", channelID:" + inChannelID +
		      ", appId:" + inAppID + 
		      ", Index:" + inAppKey +
		      ", propsName:" + inPropName +
		      ", price: " + inPrice  +
		      ", gameObject:" + inGameObject +
		      ", callback: " + inCallbackFunction + "."); 
		
		// The app key doubles as the billing index in the Unity reply; inBillingID is not used
		// anywhere in this method.
		final String index = inAppKey;

		// The Handler below uses the no-argument constructor, which binds to the Looper of the
		// thread that creates it. Building it inside runOnUiThread ties it to the main thread, so
		// handleMessage runs there, and it avoids the runtime error that constructor raises on a
		// thread without a Looper.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i("MySDK Billing Java", 
              	  	  "Starting runOnUiThread in doUnityBilling.");
				Handler aHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						Log.i("MySDK Billing Java", 
								  "Handling result of doUnityBilling.");						
						super.handleMessage(msg);
						
						Log.i("MySDK Billing Java",
							  (String) msg.obj + "|" + msg.arg1 + "|" + 
					  		  msg.arg2 + "|" + msg.toString());

						// The Unity reply below is the app key, a pipe and msg.arg1: key "42" with
						// arg1 1 gives "42|1". msg.arg2 and msg.obj are only logged.
						Log.i("MySDK Billing Java", 
							  "Calling Unity");
						
						// Pass the billing index and the result code to Unity.
						UnityPlayer.UnitySendMessage(inGameObject, 
								inCallbackFunction, 
								index + "|" + msg.arg1);

						Log.i("MySDK Billing Java", 
						  	  "Unity called");						
					}						
				};

				Log.i("MySDK Billing Java", 
					  "Launching " +
      				  "ChannelActivity.pay" +
      				  "(context, channelID, appID, index, propsName, price, " +
      				  "\"\", mHandler);");				
				
				// Passes inAppKey in the position the log text calls index, and an empty string
				// for the next argument. The result comes back later through aHandler, not as a
				// return value.
				ChannelActivity.pay(context, inChannelID, inAppID, inAppKey, 
						inPropName, inPrice, "", aHandler);
				
				Log.i("MySDK Billing Java", 
					  "Launched " +
      				  "ChannelActivity.pay" +
      				  "(context, channelID, appID, index, propsName, price, " +
      				  "\"\", mHandler);");
				Log.i("MySDK Billing Java", 
					  "Leaving doUnityBilling.");				
			}
		});		
	}

	@Override
	public void doBillingUnity(Context context, String inChannelID, 
			String inAppID, String inAppKey, String inBillingID) {}

	@Override
	public void onPause(Context context) {}

	@Override
	public void onResume(Context context) {}

	@Override
	public void exit(Context context, IChinaBillingExitCallBack callback) {}

	@SuppressWarnings("deprecation")
	@Override
	public void exit(Context context) {}

	@Override
	public void exitApp() throws NotInChinaBillingSDKException {}

	@Override
	public void exit(Context context, TalraTorExitCallback myGamezcallback) {}
	
	@Override
	public void viewMoreGames(Context context) {}

	@Override
	public void viewMoreGames(Context context, Consts.GameStore inStore) {}
	
	@Override
	public int isMusicEnabled() {
		return Consts.MUSIC_DISABLE;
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
