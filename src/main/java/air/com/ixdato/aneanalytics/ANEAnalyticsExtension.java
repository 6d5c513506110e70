package air.com.ixdato.aneanalytics;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Adobe AIR native extension entry point for analytics; each createContext call replaces the static
 * context used by DLog and ELog.
 */
public class ANEAnalyticsExtension implements FREExtension
{
	private static ANEAnalyticsExtensionContext sContext;

	/**
	 * Logs to logcat always, and also forwards the text to ActionScript as a "MESSAGE" status event
	 * once a context exists.
	 */
	public static void DLog(String msg)
	{
		if (sContext != null)
		{
			sContext.dispatchStatusEventAsync("MESSAGE", msg);
		}
		Log.i("ANEAnalytics", msg);
	}

	/**
	 * Logs the error, and forwards it to ActionScript as an "ERROR" status event once a context
	 * exists.
	 */
	public static void ELog(String msg, Exception e)
	{
		if (sContext != null)
		{
			sContext.dispatchStatusEventAsync("ERROR", msg + " " + e);
		}
		Log.e("ANEAnalytics", msg, e);
	}

	@Override
	public FREContext createContext(String extId)
	{
		// Logged before sContext is replaced, so on a later createContext this message still goes
		// to the previous context; on the first call it reaches logcat only.
		DLog("ANEAnalyticsExtension createContext extId: " + extId);
		sContext = new ANEAnalyticsExtensionContext();
		return sContext;
	}

	@Override
	public void dispose()
	{
		// sContext is kept after dispose, so later DLog and ELog calls still dispatch to the last
		// context.
		DLog("ANEAnalyticsExtension dispose");
	}

	@Override
	public void initialize()
	{
		DLog("ANEAnalyticsExtension initialize");
	}
}
