// Stand-in for China Unicom's Unipay SDK. No operator is reached: a payment answers unpaid (flag 2,
// failed) unless a test itself calls setPaid(true).
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils
{
	private static final Utils instance = new Utils();
	private static boolean paid = false;

	public interface UnipayPayResultListener
	{
		void PayResult(String payCode, int flag, String desc);
	}

	/** For tests only: makes later payments answer paid. */
	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static Utils getInstances()
	{
		return instance;
	}

	public void initSDK(Activity activity, int packagedType)
	{
		Log.i("Unicom stand-in", "initSDK packaged type " + packagedType);
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener)
	{
		Log.i("Unicom stand-in", "pay " + payCode + (paid ? ": paid" : ": unpaid"));
		listener.PayResult(payCode, paid ? 1 : 2, paid ? "paid" : "unpaid");
	}

	public void MoreGame(Context context)
	{
		Log.i("Unicom stand-in", "MoreGame");
	}
}
