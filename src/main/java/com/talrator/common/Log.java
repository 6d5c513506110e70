package com.talrator.common;

/**
 * TalraTor SDK logging. Info and warnings are written only while LOG is on (set from the manifest
 * setting 'show_logs' or by MyBilling.initializeApp); errors are always written.
 */
public class Log
{
	/**
	 * Public and static, so the last writer sets logging for the whole process.
	 */
	public static boolean LOG = false;

	public static void i(String tag, String msg)
	{
		if (LOG)
			android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		if (LOG)
			android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, msg);
	}
}
