/*
 * Tests the start sequence from MyStartActivity to the game activity, through MySplashScreen and,
 * for some SIMs, an operator opening screen first. Settings come from the backend that BackendRule
 * holds. start() creates MyStartActivity, takes the intent it started, and waits until
 * Settings.Instance has read the server JSON. follow() creates the next screen from that intent
 * and runs the main looper for the given time so the screen's timer fires, then returns the intent
 * it started.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AppHarness;
import standin.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Rule
	public final BackendRule server = new BackendRule();

	/** Starts MyStartActivity, waits for the server's settings and returns the screen it moved to. */
	private Intent start() throws Exception
	{
		MyStartActivity start = Robolectric.buildActivity(MyStartActivity.class).create().get();
		// The intent is taken right after create, so the next screen is the one chosen during
		// create, before the wait for server settings.
		Intent next = shadowOf(start).getNextStartedActivity();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return Settings.Instance.isJsonRead(); }
		});
		return next;
	}

	/** Creates the screen of the intent, runs its timer and returns the screen it moved to. */
	private Intent follow(Intent intent, Class<? extends Activity> screen, long millis)
	{
		Activity activity = Robolectric.buildActivity(screen, intent).create().get();
		// Advances the main looper clock by millis; tests pass the delay they expect for that
		// screen, 1500 for the splash screens and 2000 for GameOpenActivity.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startReachesGameActivityThroughSplashWithServerSettings() throws Exception
	{
		AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS);
		Intent splash = start();
		assertEquals(MySplashScreen.class.getName(), splash.getComponent().getClassName());
		// The 1500 splash timeout and the update flag are expected to come from the server's
		// settings, after exactly one settings request.
		assertEquals(1500, Settings.Instance.getSplashTimeOut());
		assertTrue(Settings.Instance.isUpdateAvailable());
		assertEquals(1, server.backend.bodies("/event/settings").size());

		Intent game = follow(splash, MySplashScreen.class, 1500);
		assertEquals("air.com.ixdato.pickapet.chinese.AppEntry", game.getComponent().getClassName());
	}

	@Test
	public void withoutGameActivityTheDefaultScreenIsShown() throws Exception
	{
		// These manifest settings name no game activity, so the splash screen is expected to lead
		// to MyGameMainActivityNotSetActivity.
		AppHarness.manifestSettings("game_id=pickapet;cp_id=ixdato;current_version=1.0");
		Intent game = follow(start(), MySplashScreen.class, 1500);
		assertEquals(MyGameMainActivityNotSetActivity.class.getName(), game.getComponent().getClassName());
	}

	@Test
	public void operatorOpeningScreensLeadToTheSplash() throws Exception
	{
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The SIM stays ready across both runs; only its operator changes, and the manifest
		// settings are applied again before each start. 46003 is expected to open TelecomSplash
		// and 46000 GameOpenActivity, and both are expected to lead to the splash screen.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);

		shadowOf(phone).setSimOperator("46003");
		AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";target_location=china_main;screens=1");
		Intent opening = start();
		assertEquals(TelecomSplash.class.getName(), opening.getComponent().getClassName());
		assertEquals(MySplashScreen.class.getName(), follow(opening, TelecomSplash.class, 1500).getComponent().getClassName());

		shadowOf(phone).setSimOperator("46000");
		AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";target_location=china_main;screens=1");
		opening = start();
		assertEquals(cn.cmgame.billing.ui.GameOpenActivity.class.getName(), opening.getComponent().getClassName());
		assertEquals(MySplashScreen.class.getName(), follow(opening, cn.cmgame.billing.ui.GameOpenActivity.class, 2000).getComponent().getClassName());
	}
}
