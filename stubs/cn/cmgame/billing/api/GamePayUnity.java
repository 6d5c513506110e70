// Stand-in for China Mobile's Unity billing entry: it only logs the exit calls it gets.
package cn.cmgame.billing.api;

import android.content.Context;
import android.util.Log;

public class GamePayUnity
{
	public static void exit(Context context)
	{
		Log.i("CMCC stand-in", "GamePayUnity.exit");
	}

	public static void exit(Context context, String gameId, String cpParam)
	{
		Log.i("CMCC stand-in", "GamePayUnity.exit " + gameId + " " + cpParam);
	}
}
