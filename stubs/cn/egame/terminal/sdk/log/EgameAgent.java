// Stand-in for China Telecom's usage agent: it only logs pause and resume.
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

public class EgameAgent
{
	public static void onPause(Context context)
	{
		Log.i("Telecom stand-in", "EgameAgent.onPause");
	}

	public static void onResume(Context context)
	{
		Log.i("Telecom stand-in", "EgameAgent.onResume");
	}
}
