// Stand-in for the Unicom smart TV payment SDK. No operator is reached: the handler gets arg1 2
// (unpaid) unless a test itself calls setPaid(true), which makes it 1.
package com.mi.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ChannelActivity
{
	private static boolean paid = false;

	/** For tests only: makes later payments answer paid. */
	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static void pay(Context context, String channelId, String appId, String index, String propsName, int price, String extra, Handler handler)
	{
		Log.i("Unicom TV stand-in", "pay " + index + " " + propsName + " " + price + (paid ? ": paid" : ": unpaid"));
		handler.sendMessage(handler.obtainMessage(0, paid ? 1 : 2, 0, propsName));
	}
}
