// Stand-in for China Mobile's billing SDK. No operator is reached: a purchase answers unpaid (result 2,
// failed) unless a test itself calls setPaid(true); the exit screen is a plain confirm dialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import standin.ConfirmDialog;

public class GameInterface
{
	private static final String TAG = "CMCC stand-in";
	private static boolean paid = false;
	private static boolean musicEnabled = true;

	public interface IPayCallback
	{
		void onResult(int resultCode, String billingIndex, Object returnObject);
	}

	public interface GameExitCallback
	{
		void onConfirmExit();

		void onCancelExit();
	}

	public interface ILoginCallback
	{
		void onResult(int resultCode, String userId, Object returnObject);
	}

	/** For tests only: makes later purchases answer paid. */
	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	/**
	 * Both initializeApp overloads only log here, while the real SDK sets itself up at this call,
	 * so no later stub method depends on it.
	 */
	public static void initializeApp(Activity activity)
	{
		Log.i(TAG, "initializeApp " + activity.getClass().getName());
	}

	public static void initializeApp(Activity activity, String appId, String appKey, String channelId)
	{
		Log.i(TAG, "initializeApp " + appId + " " + appKey + " " + channelId);
	}

	public static void doBilling(Context context, boolean smsEnabled, boolean smsPromptEnabled, String billingIndex, String cpParam, IPayCallback callback)
	{
		Log.i(TAG, "doBilling " + billingIndex + (paid ? ": paid" : ": unpaid"));
		callback.onResult(paid ? 1 : 2, billingIndex, null);
	}

	public static void retryBilling(Context context, boolean smsEnabled, boolean smsPromptEnabled, String billingIndex, String cpParam, IPayCallback callback)
	{
		doBilling(context, smsEnabled, smsPromptEnabled, billingIndex, cpParam, callback);
	}

	public static void setLoginListener(Context context, ILoginCallback callback)
	{
		Log.i(TAG, "setLoginListener " + callback);
	}

	public static void exitApp()
	{
		Log.i(TAG, "exitApp");
	}

	public static void exit(Context context)
	{
		exit(context, new GameExitCallback() {
			public void onConfirmExit() { exitApp(); }
			public void onCancelExit() { }
		});
	}

	public static void exit(Context context, final GameExitCallback callback)
	{
		ConfirmDialog.show(context, "China Mobile: exit?", new Runnable() {
			public void run() { callback.onConfirmExit(); }
		}, new Runnable() {
			public void run() { callback.onCancelExit(); }
		});
	}

	public static boolean isMusicEnabled()
	{
		return musicEnabled;
	}

	public static void viewMoreGames(Context context)
	{
		Log.i(TAG, "viewMoreGames");
	}
}
