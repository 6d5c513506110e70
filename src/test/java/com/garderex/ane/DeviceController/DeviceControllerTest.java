/*
 * Tests the FRE functions of DeviceControllerExtension against Robolectric's shadows of the audio,
 * vibrator, connectivity and cookie services. setUp sets up an AppEntry activity and then creates
 * a fresh extension context for each test. Functions are called by name through the map from
 * getFunctions. Results are checked through the returned FREObject, the shadow's state, or the
 * lines AppHarness.logs("AIR") returns.
 */
package com.garderex.ane.DeviceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.CookieManager;

import air.com.ixdato.pickapet.chinese.AppEntry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest
{
	private FREContext context;
	private Map<String, FREFunction> functions;
	private Application app;
	private AudioManager audio;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Robolectric.buildActivity(AppEntry.class).setup();
		DeviceControllerExtension extension = new DeviceControllerExtension();
		extension.initialize();
		context = extension.createContext("");
		functions = context.getFunctions();
	}

	/**
	 * A name missing from the map gives null, so the call fails the test with a
	 * NullPointerException.
	 */
	private FREObject call(String function, FREObject... args)
	{
		return functions.get(function).call(context, args);
	}

	@Test
	public void volumeIsReportedAtInitAndOnEachSettingChange() throws Exception
	{
		// The volume is set to 5 before volumeInit, so the first event is 5 divided by the maximum
		// (5.0 / 15 ≈ 0.333 if the maximum is 15). The change to full volume is announced through
		// Settings.System.CONTENT_URI, and idle() delivers that notification so the second event
		// reads 1.0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		call("volumeInit");
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[VOLUME_CHANGED: " + 5.0 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + ", VOLUME_CHANGED: 1.0]", AppHarness.logs("AIR").toString());

		// A fraction of 0.5 is expected to give max / 2 with integer division, for example 15 / 2
		// = 7. A non-numeric argument is expected to end at full volume.
		call("volumeSet", FREObject.newObject(0.5));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		call("volumeSet", FREObject.newObject("loud"));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void vibrationOnlyAfterInit() throws Exception
	{
		// Before vibrationInitNativeCode, vibration is reported as unsupported and the first
		// vibrate call must not fail. Afterwards a 250 ms vibrate is expected to reach the
		// vibrator shadow, and a string argument must not throw.
		assertFalse(call("vibrationSupported").getAsBool());
		call("vibrationVibrate", FREObject.newObject(250));
		call("vibrationInitNativeCode");
		assertTrue(call("vibrationSupported").getAsBool());
		call("vibrationVibrate", FREObject.newObject(250));
		assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		call("vibrationVibrate", FREObject.newObject("long"));
		assertNull(call("silentSwitchInit"));
	}

	@Test
	public void connectionDeviceAndCookies() throws Exception
	{
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection because connectionInformation is expected to return
		// it ("WIFI"). With no active network it is expected to return "NONE".
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		assertTrue(call("hasConnection").getAsBool());
		assertEquals("WIFI", call("connectionInformation").getAsString());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(call("hasConnection").getAsBool());
		assertEquals("NONE", call("connectionInformation").getAsString());

		JSONObject information = new JSONObject(call("getInformation").getAsString());
		// The expected values follow from the SDK level Robolectric runs this test under.
		assertEquals(35, information.getInt("sdk"));
		assertEquals("Android 15", information.getString("os"));

		// A cookie is stored first, so hasCookies would be true if clearCookies had no effect.
		CookieManager.getInstance().setCookie("http://game.example", "session=1");
		call("clearCookies");
		assertFalse(CookieManager.getInstance().hasCookies());
	}
}
