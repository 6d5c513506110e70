/*
 * Tests how Settings chooses the operator from the SIM, target_location, the CDMA home operator
 * property and force_operator. It also checks that server JSON beats manifest values, which beat
 * the defaults, and that saved settings are read back after a restart. operator() builds a fresh
 * Settings for a ready SIM with the given operator code, so each assertion stands on its own.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.google.gson.JsonParser;
import com.talrator.common.Consts.Operators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private Operators operator(String sim, String extraSettings)
	{
		Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + extraSettings);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimOperator(sim);
		return new Settings(app).getOperator();
	}

	@Test
	public void operatorComesFromTheSimOfTheTargetLocation()
	{
		// With china_main, 46000, 46001, 46003 and 46004 map to ChinaMobile, ChinaUnicom,
		// ChinaTelecom and ChinaSpace. With no target_location at all, 46001 still gives
		// ChinaUnicom.
		assertEquals(Operators.ChinaMobile, operator("46000", ";target_location=china_main"));
		assertEquals(Operators.ChinaUnicom, operator("46001", ";target_location=china_main"));
		assertEquals(Operators.ChinaTelecom, operator("46003", ";target_location=china_main"));
		assertEquals(Operators.ChinaSpace, operator("46004", ";target_location=china_main"));
		assertEquals(Operators.ChinaUnicom, operator("46001", ""));
		// an unknown SIM gives the location's default
		assertEquals(Operators.ChinaMobile, operator("31026", ";target_location=china_main"));
		assertEquals(Operators.None, operator("46001", ";target_location=taiwan"));
		assertEquals(Operators.None, operator("46000", ";target_location=unicom_smart_tv"));
		// an unknown location is the test location
		assertEquals(Operators.ChinaUnicom, operator("46001", ";target_location=mars"));
		// Settings.Instance is expected to be the Settings built last, here the one for mars.
		assertEquals("test", Settings.Instance.getTargetLocation());
	}

	@Test
	public void cdmaHomeOperatorOutsideTheLocationGivesTheDefault()
	{
		// The CDMA home operator 31000 and the SIM 31026 are both unknown to china_main, so the
		// default is expected. A SIM marked absent is expected to give the same default.
		ShadowSystemProperties.override("ro.cdma.home.operator.numeric", "31000");
		assertEquals(Operators.ChinaMobile, operator("31026", ";target_location=china_main"));
		Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";target_location=china_main");
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(Operators.ChinaMobile, new Settings(app).getOperator());
	}

	@Test
	public void forcedOperatorWinsOverTheSim()
	{
		// A force_operator naming a known operator overrides the SIM. An unknown name such as
		// Nobody is ignored, and the SIM's operator is used.
		assertEquals(Operators.ChinaTelecom, operator("46001", ";target_location=china_main;force_operator=ChinaTelecom"));
		assertEquals(Operators.ChinaUnicom, operator("46001", ";target_location=china_main;force_operator=Nobody"));
	}

	@Test
	public void serverWinsOverManifestWhichWinsOverDefaults()
	{
		// The manifest's 3000 replaces the default. JSON values arrive as strings: "1200" is
		// expected to be read as an int, and "1" for screens to turn the exit screen on.
		// isJsonRead is expected to turn true only after loadJSONValues. Unknown keys are expected
		// to be left out of toJSON.
		Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";splash_timeout=3000");
		Settings settings = new Settings(app);
		assertEquals(3000, settings.getSplashTimeOut());
		assertFalse(settings.isJsonRead());

		settings.loadJSONValues(JsonParser.parseString("{\"settings\":{\"splash_timeout\":\"1200\",\"screens\":\"1\",\"unknown_key\":\"x\"}}").getAsJsonObject());
		assertEquals(1200, settings.getSplashTimeOut());
		assertTrue(settings.showExitScreen());
		assertTrue(settings.isJsonRead());
		assertFalse(settings.toJSON().contains("unknown_key"));
	}

	@Test
	public void savedSettingsAreReadBackAtTheNextStart()
	{
		// A non-empty installation id is expected on the first start. Settings.Instance is cleared
		// before the second Settings, so that one must read the saved values: the same id, 1200,
		// no screens for "0", and not activated.
		Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS);
		Settings first = new Settings(app);
		String installation = first.getInstallationID();
		assertFalse(installation.isEmpty());
		first.loadJSONValues(JsonParser.parseString("{\"settings\":{\"splash_timeout\":\"1200\",\"screens\":\"0\"}}").getAsJsonObject());
		assertTrue(first.saveToPhone(app));

		Settings.Instance = null;
		Settings next = new Settings(app);
		assertEquals(installation, next.getInstallationID());
		assertEquals(1200, next.getSplashTimeOut());
		assertEquals(Consts.OperatorScreens.None, next.getScreens());
		assertFalse(next.isActivated());
	}

	@Test
	public void missingRequiredSettingsKeepTheDefaults()
	{
		// Without the other keys, the game activity is expected to fall back to
		// MyGameMainActivityNotSetActivity and the app version to "".
		Settings settings = new Settings(AppHarness.manifestSettings("game_id=pickapet"));
		assertEquals(MyGameMainActivityNotSetActivity.class.getName(), settings.getGameActivityName());
		assertEquals("", settings.getAppVersion());
	}
}
