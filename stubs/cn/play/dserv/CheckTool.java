// Stand-in for China Telecom's exit screen: a plain confirm dialog that calls back.
package cn.play.dserv;

import android.content.Context;

import standin.ConfirmDialog;

public class CheckTool
{
	public static void exit(Context context, final ExitCallBack callback)
	{
		ConfirmDialog.show(context, "China Telecom: exit?", new Runnable() {
			public void run() { callback.exit(); }
		}, new Runnable() {
			public void run() { callback.cancel(); }
		});
	}
}
