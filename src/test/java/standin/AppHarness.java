package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.talrator.common.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: the manifest settings, waiting for background work, and the logs read back. */
public class AppHarness
{
	/**
	 * Semicolon-separated key=value pairs; manifestSettings stores them as the manifest meta-data.
	 */
	public static final String MANIFEST_SETTINGS = "game_id=pickapet;cp_id=ixdato;current_version=1.0;game_activity=air.com.ixdato.pickapet.chinese.AppEntry";

	/** A fresh install: no settings loaded or saved, and the given manifest meta-data 'com_talrator_mysdk_settings'. */
	public static Application manifestSettings(String settings)
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The package info may hold no meta-data Bundle, and putString needs one.
		if (info.applicationInfo.metaData == null)
			info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("com_talrator_mysdk_settings", settings);
		// Clearing the singleton and the saved preferences keeps one test's settings from reaching
		// the next.
		Settings.Instance = null;
		app.getSharedPreferences("com.talrator.pickapet", 0).edit().clear().commit();
		return app;
	}

	/** Runs the main looper until the condition holds, for at most five seconds of background work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// 100 rounds of 50 ms, about five seconds. Each round idles the looper first, so posted
		// results land before the check.
		for (int i = 0; i < 100; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** Calls an extension's function as the AIR runtime does: initialize, createContext, getFunctions, call. */
	public static FREObject call(FREExtension extension, String function, Object... values) throws Exception
	{
		extension.initialize();
		FREContext context = extension.createContext("");
		FREObject[] args = new FREObject[values.length];
		for (int i = 0; i < values.length; i++)
		{
			Object v = values[i];
			// Integer becomes an ActionScript int and Double a Number. Any other value must be a
			// Boolean, or the cast throws ClassCastException; null fails on unboxing.
			args[i] = v instanceof FREObject ? (FREObject) v : v instanceof String ? FREObject.newObject((String) v)
					: v instanceof Integer ? FREObject.newObject((Integer) v) : v instanceof Double ? FREObject.newObject((Double) v)
					: FREObject.newObject((Boolean) v);
		}
		return context.getFunctions().get(function).call(context, args);
	}

	/** The messages logged under the tag, such as "AIR" for status events sent to ActionScript. */
	public static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}
