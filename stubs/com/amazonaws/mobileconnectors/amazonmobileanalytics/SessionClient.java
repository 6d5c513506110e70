// Stand-in for AWS Mobile Analytics (not served by any registry): session pause and resume, logged.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class SessionClient
{
	public void resumeSession()
	{
		Log.i("AWS Analytics", "resumeSession");
	}

	public void pauseSession()
	{
		Log.i("AWS Analytics", "pauseSession");
	}
}
