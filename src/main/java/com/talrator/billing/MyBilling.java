/*
 * Static entry point for billing. initializeApp chooses one IBillingWrapper from the operator in
 * Settings, loads that operator's billing points from a JSON asset, initializes the wrapper and
 * saves settings; the other methods forward to the chosen wrapper. The wrapper lives in one static
 * field, so initializeApp must run before any other call. The exit methods first save settings. If
 * an update is available and the context is an Activity, they show the update dialog and exit only
 * when it is cancelled.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrator.common.Consts;
import com.talrator.common.IUpdaterDialogCallback;
import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;
import com.talrator.common.StartUp;
import com.talrator.common.Updater;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

public class MyBilling {

	/**
	 * Null until initializeApp runs, so earlier forwarding calls throw NullPointerException; each
	 * later initializeApp replaces it.
	 */
	private static IBillingWrapper actualBillingSDK;

	public static void initializeApp(Activity activity) {
		/*
		 * Without existing settings, create them and fetch settings from the
		 * server if online; otherwise check for an update.
		 */
		if (Settings.Instance == null) {
			Log.w("MySDK Billing Java",
					"Please consider to upgrade your"
							+ " AndroidManifest.xml to meet newest TalraTor guidelines. "
							+ "Contact TalraTor support for more details.");

			// The switch below reads Settings.Instance right away, so it must be set once this
			// constructor returns.
			new Settings(activity);

			if (MyPhoneInfo.hasInternetConnection(activity)) {
				new StartUp().getSettings(activity);
			}
		} else {
			new Updater(activity);
		}

		// China Mobile, China Unicom and China Telecom get their own SDK wrappers. China Space,
		// unknown operators and None get BillingWrapperNoBilling, except None with target location
		// "unicom_smart_tv", which gets the TV wrapper.
		switch (Settings.Instance.getOperator()) {
		case ChinaMobile:
			actualBillingSDK = new BillingWrapperCMCC();
			break;

		case ChinaUnicom:
			actualBillingSDK = new BillingWrapperChinaUnipay();
			break;

		case ChinaTelecom:
			actualBillingSDK = new BillingWrapperChinaTelecom();
			break;

		case ChinaSpace:
			Log.w("MySDK Billing Java",
					"SIM based Operator detection: Unsupported operator" +
					" (China Space) selected. Billing disabled.");
			actualBillingSDK = new BillingWrapperNoBilling();
			break;

		case None:
			if ("unicom_smart_tv".equals(Settings.Instance.getTargetLocation())) {
				actualBillingSDK = new BillingWrapperUnicomTV();
			} else {
				// No warning is shown for Taiwan
				if ("taiwan".equals(Settings.Instance.getTargetLocation())) {
					// Taiwan only changes the log level from warning to info; billing is still
					// disabled.
					Log.i("MySDK Billing Java",
						  "SIM based Operator detection: No operator selected. " +
	                      "Target location is Taiwan.");					
				} else {
					Log.w("MySDK Billing Java",
						  "SIM based Operator detection: No operator selected. " +
					      "Billing disabled.");	
				}
				
				actualBillingSDK = new BillingWrapperNoBilling();
			}
			break;

		default:
			Log.w("MySDK Billing Java",
					"SIM based Operator detection: Unknown operator selected. " +
				    "Billing disabled.");
			actualBillingSDK = new BillingWrapperNoBilling();
			break;
		}

		// Billing points are loaded for every wrapper except BillingWrapperNoBilling, including
		// the TV wrapper, whose setBillingPoints ignores them.
		if (actualBillingSDK.getClass().getName().contains(
				"BillingWrapperNoBilling") == false) {
			// Set billing points
			HashMap<String, HashMap<String, BillingPoint>> billingResources = new HashMap<String, HashMap<String, BillingPoint>>();
			InputStream inputStream;
			BufferedReader r = null;
			try {
				inputStream = activity.getAssets().open("com_talrator_billing_ids.txt");
				r = new BufferedReader(new InputStreamReader(inputStream));
				
				Gson gson = new Gson();
			    // An anonymous TypeToken subclass keeps the nested generic type that erasure would
			    // drop, so Gson builds BillingPoint values rather than plain maps.
			    Type type = new TypeToken<HashMap<String, HashMap<String, BillingPoint>>>() {}.getType();
			    // If the file is missing or malformed, the map stays empty; Gson reads an empty
			    // document as null, which is made an empty map below.
			    billingResources = gson.fromJson(r, type);
			} catch (Exception e) {
				Log.e("MySDK Billing Java","Error while reading file 'com_talrator_billing_ids.txt'");
				e.printStackTrace();
			} finally {
				try {
					if (r != null)
						r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (billingResources == null)
				billingResources = new HashMap<String, HashMap<String, BillingPoint>>();
			
			// Uses the operator's enum name as the key, e.g. "ChinaMobile"; a missing key gives no
			// billing points, so every purchase answers that its billing point is null.
			HashMap<String, BillingPoint> billingPoints = billingResources.get(Settings.Instance.getOperator().toString());
			// Never passes null, so wrappers can use the map without a null check.
			actualBillingSDK.setBillingPoints(billingPoints != null ? billingPoints : new HashMap<String, BillingPoint>());
			Log.i("MySDK Billing Java","Operator toString: "+Settings.Instance.getOperator().toString());
			Log.i("MySDK Billing Java","Billing Points: " + billingResources.toString());
		}
		
		// Runs after setBillingPoints, so a wrapper already has its points when it initializes.
		actualBillingSDK.initializeApp(activity);

		if (Settings.Instance.isJsonRead()) {
			Settings.Instance.saveToPhone(activity);
		}
	}

	public static void initializeApp(Activity activity, boolean inLogEnabled) {
		// Sets the global log switch before initialization, so initializeApp's own messages
		// already obey it.
		Log.LOG = inLogEnabled;
		initializeApp(activity);
	}

	public static int isMusicEnabled() {
		return actualBillingSDK.isMusicEnabled();
	}

	@Deprecated
	public static void exit(Context context) {
		if (Settings.Instance.isJsonRead()) {
			Settings.Instance.saveToPhone(context);
		}
		
		try {
			final Context mContext = context;
			// The cast throws ClassCastException for a plain Context; the catch logs it and
			// control falls through to a direct exit without the update check.
			final Activity mActivity = (Activity) context;
			
			if (Settings.Instance.isUpdateAvailable()) {
				// With an update available the exit is deferred: the Updater dialog is shown and
				// the wrapper's exit runs only from onCancel.
				new Updater(mActivity, new IUpdaterDialogCallback() {

						@Override
						public void onCancel() {
							actualBillingSDK.exit(mContext);
						}
					});	
				// Returning here stops the exit from running twice, once now and once from
				// onCancel.
				return;
			}
		}
		catch(Exception e) {
			Log.w("MySDK Billing Java", 
				  "Could not convert Context to Activity. " +
				  "Skipped update check on exit.");
		}		
		actualBillingSDK.exit(context);
	}

	@Deprecated
	public static void exit(Context context, IChinaBillingExitCallBack callback) {
		if (Settings.Instance.isJsonRead()) {
			Settings.Instance.saveToPhone(context);
		}
		try {
			final Context mContext = context;
			final Activity mActivity = (Activity) context;
			final IChinaBillingExitCallBack mCallback= callback;			
			
			if (Settings.Instance.isUpdateAvailable()) {
				new Updater(mActivity, new IUpdaterDialogCallback() {

						@Override
						public void onCancel() {
							actualBillingSDK.exit(mContext, mCallback);
						}
					});	
				return;
			}
		}
		catch(Exception e) {
			Log.w("MySDK Billing Java", 
				  "Could not convert Context to Activity. " +
				  "Skipped update check on exit.");
		}	
		actualBillingSDK.exit(context, callback);
	}

	public static void exit(Context context, TalraTorExitCallback callback) {
		if (Settings.Instance.isJsonRead()) {
			Settings.Instance.saveToPhone(context);
		}
		
		try {
			final Context mContext = context;
			final Activity mActivity = (Activity) context;	
			final TalraTorExitCallback mCallback = callback;
			
			if (Settings.Instance.isUpdateAvailable()) {
				new Updater(mActivity, new IUpdaterDialogCallback() {

						@Override
						public void onCancel() {
							actualBillingSDK.exit(mContext, mCallback);
						}
					});	
				return;
			}
		}
		catch(Exception e) {
			Log.w("MySDK Billing Java", 
				  "Could not convert Context to Activity. " +
				  "Skipped update check on exit.");
		}	
		actualBillingSDK.exit(context, callback);
	}

	@Deprecated
	public static void exitApp() throws NotInChinaBillingSDKException {
		actualBillingSDK.exitApp();
	}

	public static void viewMoreGames(Context context) {
		actualBillingSDK.viewMoreGames(context);
	}

	public static void viewMoreGames(Context context, Consts.GameStore inStore) {
		actualBillingSDK.viewMoreGames(context, inStore);
	}

	public static void onPause(Context context) {
		actualBillingSDK.onPause(context);
	}

	public static void onResume(Context context) {
		actualBillingSDK.onResume(context);
	}

	@Deprecated
	public static void initializeApp(Activity activity, String inAppID,
			String inChannelID, String inAppKey) throws NotInChinaBillingSDKException {
		// The app ID, channel ID and app key are ignored, so this is the same as
		// initializeApp(activity).
		initializeApp(activity);
	}

	@Deprecated
	public static void retryBilling(Context context, String inBillingID,
			ChinaBillingPayCallback inCallback) throws NotInChinaBillingSDKException {
		// A retry starts a fresh doBilling with the same ID and callback instead of calling the
		// wrapper's retryBilling.
		doBilling(context, inBillingID, inCallback);
	}

	public static void doBilling(Context context, String inBillingID,
			ChinaBillingPayCallback inCallback) {
		actualBillingSDK.doBilling(context, inBillingID, inCallback);
	}

	@Deprecated
	public static void doBilling(Context context, boolean inTestMode,
			boolean inConfirmMode, String inBillingID,
			ChinaBillingPayCallback inCallback) {
		// The test and confirm flags are dropped, so this behaves exactly like the three-argument
		// doBilling.
		doBilling(context, inBillingID, inCallback);
	}

	@Deprecated
	public static void retryBilling(Context context, boolean inTestMode,
			boolean inConfirmMode, String inBillingID,
			ChinaBillingPayCallback inCallback) throws NotInChinaBillingSDKException {
		// Unlike the three-argument retry, this one reaches the wrapper's retryBilling with the
		// flags intact.
		actualBillingSDK.retryBilling(context, inTestMode, inConfirmMode, inBillingID, inCallback);
	}

	@Deprecated
	public static void setLoginListener(Context context, IChinaBillingLoginCallback inCallBack) throws NotInChinaBillingSDKException {
		actualBillingSDK.setLoginListener(context, inCallBack);
	}	
}
