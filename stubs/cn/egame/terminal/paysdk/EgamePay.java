// Stand-in for China Telecom's payment SDK. No operator is reached: a payment fails as unpaid (error -1)
// unless a test itself calls setPaid(true).
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay
{
	private static boolean paid = false;

	/** For tests only: makes later payments answer paid. */
	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static void init(Activity activity)
	{
		Log.i("Telecom stand-in", "init " + activity.getClass().getName());
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener)
	{
		Log.i("Telecom stand-in", "pay " + params + (paid ? ": paid" : ": unpaid"));
		if (paid)
			listener.paySuccess(params);
		else
			listener.payFailed(params, -1);
	}
}
