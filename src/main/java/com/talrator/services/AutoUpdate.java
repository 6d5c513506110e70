/*
 * Checks for a newer APK of the host game and offers it to the user. onCreate is the public entry
 * point: it stores the Context and passes the Activity to Updater with
 * Consts.WAIT_TIME_FOR_OLD_UPDATER. DoUpdate takes a different route: it builds a TalraTorService,
 * stores it in the static TalraTorCenterActivity.Updater, and schedules UpgradeTask after the same
 * delay. That task opens TalraTorCenterActivity only on Wi-Fi, with no upgrade under way, and when
 * the server has a newer version. Both routes rely on onCreate having set mContext, and onRelease
 * clears the shared updater.
 */
package com.talrator.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.common.Updater;

import java.util.Timer;
import java.util.TimerTask;

public final class AutoUpdate {
	/**
	 * Static, so every instance in the process shares it; while it is true, each UpgradeTask run
	 * skips opening the dialog.
	 */
	public static boolean Upgrading = false;
	private Context mContext = null;
	/**
	 * Layout resource id, sent as a string in the VIEWRESID extra and passed to setContentView by
	 * the opened activity.
	 */
	private int iUpdateViewID = 0;
	private boolean bDebugMode = false;
	TalraTorService gameService = null;
	String _VendorID = "TalraTor";
	String _ProductID = "Game";
	String _APKName = "Test.apk";
	float _fVer = 0.99f;
	/**
	 * One Timer per instance, which runs mUpgradetask once after the delay.
	 */
	Timer mUpgradeTaskTimer = new Timer();
	SharedPreferences prefs = null;
	UpgradeTask mUpgradetask = new UpgradeTask();

	/**
	 * AutoUpdate constructor. Use default constructor won't display any
	 * debugging log.
	 */
	public AutoUpdate() {

		bDebugMode = false;
	}

	/**
	 * AutoUpdate constructor. Use this constructor will display debugging log
	 * in viewer when determined flag is true.
	 * 
	 * @param bDebug
	 *          is considered as auto update test mode. Debug can show some
	 *          error for developer.
	 */
	public AutoUpdate(boolean bDebug) {

		bDebugMode = bDebug;
	}

	private void DoUpdate() {

		// The product id becomes the service's app id and the vendor id its client id. With the
		// defaults, the version file path is IGApps/Game/TalraTor/update.htm.
		TalraTorCenterActivity.Updater = new TalraTorService(mContext,
				"http://www.updates.example/", _ProductID, _VendorID, _APKName, _fVer,
				iUpdateViewID);
		mUpgradetask.setUpdater(TalraTorCenterActivity.Updater);
		// The check runs on the timer's thread after the wait, so the network calls in
		// isUpdateAvailable stay off the caller's thread.
		mUpgradeTaskTimer.schedule(mUpgradetask, Consts.WAIT_TIME_FOR_OLD_UPDATER);

		// Stores the time of this check, in milliseconds as text, under "Previous" in the private
		// TalraTor preferences; commit writes synchronously.
		prefs = mContext.getSharedPreferences("TalraTor", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit_prefs = prefs.edit();
		edit_prefs.putString("Previous",
				Long.toString(System.currentTimeMillis()));
		edit_prefs.commit();
	}

	class UpgradeTask extends TimerTask {
		TalraTorService updater;

		public void setUpdater(TalraTorService updater) {
			this.updater = updater;
		}

		public boolean isFastInternetConnection() {
			boolean bWifi = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				// Roaming is tested before the connection type here, so any roaming connection
				// returns false.
				if (activeNetworkInfo.isRoaming()) {
					if (bDebugMode)
						Log.e("<TalraTor>", "Roaming detected.");
				} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					bWifi = true;
					if (bDebugMode)
						Log.e("<TalraTor>", "Wifi detected.");
				}
			} else if (bDebugMode)
				Log.e("<TalraTor>", "Network is not available.");
			return bWifi;
		}

		@Override
		public void run() {
			if (bDebugMode)
				Log.e("<TalraTor>", "Enter GameService.");
			// isUpdateAvailable is evaluated last, so the version request goes out only on Wi-Fi
			// with no upgrade running. It also stores the APK file name that the later download
			// needs.
			if (isFastInternetConnection() && Upgrading == false && updater.isUpdateAvailable()) {
				Upgrading = true;
				Intent newActivityintent = new Intent(mContext, TalraTorCenterActivity.class);
				// mContext need not be an Activity, and starting an activity from a non-Activity
				// context requires a new task.
				newActivityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newActivityintent.putExtra("VIEWRESID", Integer.toString(iUpdateViewID));
				Log.i("<TalraTor>", "Ready to perform game service.");
				try {
					mContext.startActivity(newActivityintent);
					if (bDebugMode)
						Log.e("<TalraTor>", "User dialog started.");
				} catch (Exception e) {
					if (bDebugMode)
						Log.e("<TalraTor>", e.getMessage());
				}
			}
		}
	}

	private void setUpdater(TalraTorService updater) {
		gameService = updater;
	}

	/**
	 * To check active network connection type is WIFI or not.
	 * 
	 * @return true only when WIFI is active.
	 */
	public boolean isFastInternetConnection() {
		boolean bWifi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Here Wi-Fi is tested before roaming, and every non-Wi-Fi connection gives false. Only
		// the no-network case logs when debug mode is off.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				bWifi = true;
				if (bDebugMode)
					Log.e("<TalraTor>", "Wifi detected.");
			} else if (activeNetworkInfo.isRoaming()) {
				bWifi = false;
				if (bDebugMode)
					Log.e("<TalraTor>", "Roaming detected.");
			} else {
				bWifi = false;
			}
		} else {
			Log.e("<TalraTor>", "Network is not available.");

		}
		return bWifi;
	}

	/**
	 * Old entry point for update checking. The call is redirected to the new
	 * updater.
	 * 
	 * @param context
	 *          must be the current Activity.
	 * 
	 * @return true when the new updater was started, false otherwise.
	 */
	public boolean onCreate(Context context, int ViewIdForCheckingUpgrade, String CompanyID, String ApplicationIdentity, String APKNameForDownload,
			float version) {
		
		mContext = context;
		Log.w("MySDK Billing Java", "Asked to check updates OLD way. This call will be redirected to new updater. Please consider to upgrade your AndroidManifest.xml to meet newest TalraTor guidelines and remove old AutoUpdate calls. Contact TalraTor support for more details.");
	
		try {
			// A non-Activity context throws ClassCastException and lands in the catch. A null
			// context casts to null and takes the else branch. Both cases reach the final error
			// and return false.
			Activity activity = (Activity)context;
			if (activity != null) {
				new Updater(activity, Consts.WAIT_TIME_FOR_OLD_UPDATER);
				return true;
			} else {
				Log.e("MySDK Billing Java", "Unable to cast Context to Activity.");
			}

		}
		catch (Exception ex) {
			Log.e("MySDK Billing Java", "Unable to cast Context to Activity. Update failed.");
		}
		
		Log.e("MySDK Billing Java", "Unable to get current Activity. Update failed. Please set current Activity to Context parameter when calling AutoUpdater.onCreate().");
		
		return false;
	}

	/**
	 * Call this function when exited <br/>
	 * Releases the shared updater.
	 */
	public void onRelease() {
		// Drops the static reference to the service and the Context it holds; code that reads
		// Updater afterwards sees null.
		TalraTorCenterActivity.Updater = null;
	}
}
