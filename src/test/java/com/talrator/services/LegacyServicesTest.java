package com.talrator.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import air.com.ixdato.pickapet.chinese.AppEntry;

import com.google.gson.JsonParser;
import com.talrator.R;
import com.talrator.common.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.AppHarness;
import standin.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class LegacyServicesTest
{
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Idles before clicking so the dialog is shown, and after so the button's handler and anything
	 * it posts have run.
	 */
	private static void click(int button)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oldAutoUpdateOffersTheUpdateAfterFiveSeconds() throws Exception
	{
		Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS);
		new Settings(app).loadJSONValues(JsonParser.parseString("{\"settings\":{\"new_version_available\":\"true\"}}").getAsJsonObject());
		Activity game = Robolectric.buildActivity(AppEntry.class).setup().get();
		assertFalse(new AutoUpdate().onCreate(app, 0, "TalraTor", "pickapet", "pickapet.apk", 1.0f));
		AutoUpdate autoUpdate = new AutoUpdate(true);
		assertTrue(autoUpdate.onCreate(game, 0, "TalraTor", "pickapet", "pickapet.apk", 1.0f));
		// the network of a fresh device is mobile, not WIFI
		assertFalse(autoUpdate.isFastInternetConnection());
		// Polls up to 160 times 50 ms, about 8 s, which leaves room past the five-second delay the
		// test name sets for the offer.
		for (int i = 0; i < 160 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("更新下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void activationIsSentOnceAndRemembered() throws Exception
	{
		final Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS);
		// Activation runs in the background; the saved flag Activated = 1 in the TalraTor
		// preferences shows it has finished.
		utils.Activate(app, "air.com.ixdato.pickapet.chinese", "ixdato");
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return app.getSharedPreferences("TalraTor", 0).getInt("Activated", 0) == 1; }
		});
		// The first body sent to /activation/ carries channel id 1001, the same value GetChannelID
		// returns below, and the package name passed in.
		String request = server.backend.bodies("/activation/").get(0);
		assertTrue(request.contains("\"channel_id\":\"1001\""));
		assertTrue(request.contains("\"package\":\"air.com.ixdato.pickapet.chinese\""));

		utils.Activate(app, "air.com.ixdato.pickapet.chinese", "ixdato");
		// Gives a second, unwanted request time to reach the backend before the count is checked.
		Thread.sleep(200);
		assertEquals(1, server.backend.bodies("/activation/").size());
		// Dropping the shared instance makes the new Settings read the activation back from
		// storage rather than from memory.
		Settings.Instance = null;
		assertTrue(new Settings(app).isActivated());
	}

	@Test
	public void channelLogoAndSharing()
	{
		Activity game = Robolectric.buildActivity(AppEntry.class).setup().get();
		assertEquals("1001", utils.GetChannelID(game));
		Bitmap logo = utils.GetLogoBitmap(game);
		assertEquals(64, logo.getWidth());

		// Sharing wraps the send intent in a chooser; the picture is written to a non-empty
		// share.png file whose URI goes in EXTRA_STREAM.
		utils.SharePictureAndText(game, null, "My pet", logo);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My pet", share.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(picture.getPath()).length() > 0);
		assertTrue(picture.getPath().endsWith("share.png"));
	}

	@Test
	public void upgradeActivityReturnsTheAnswer()
	{
		UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
		assertEquals("y", shadowOf(upgrade).getResultIntent().getStringExtra("Result"));
	}

	@Test
	public void serviceChecksDownloadsDecodesAndInstalls() throws Exception
	{
		Activity game = Robolectric.buildActivity(AppEntry.class).setup().get();
		// Version 1.1 matches the version the backend offers, the same one fetched below. A game
		// id the backend does not know gets no offer. Both calls therefore answer false.
		assertFalse(new TalraTorService(game, "http://www.updates.example/", "pickapet", "mtk", "pickapet.apk", 1.1f, 0).isUpdateAvailable());
		assertFalse(new TalraTorService(game, "http://www.updates.example/", "nothing", "mtk", "pickapet.apk", 1.0f, 0).isUpdateAvailable());

		// Set on the static field before the activity is built, so it is in place when
		// TalraTorCenterActivity starts.
		TalraTorCenterActivity.Updater = new TalraTorService(game, "http://www.updates.example/", "pickapet", "mtk", "pickapet.apk", 1.0f, 0);
		assertTrue(TalraTorCenterActivity.Updater.isUpdateAvailable());
		Intent intent = new Intent(game, TalraTorCenterActivity.class).putExtra("VIEWRESID", Integer.toString(R.layout.activity_gameservice));
		Robolectric.buildActivity(TalraTorCenterActivity.class, intent).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return TalraTorCenterActivity.DownloadingState == 2; }
		});

		// The installer is started from the game activity given to TalraTorService, not from
		// TalraTorCenterActivity.
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("stand-in apk of Pick a Pet 1.1, IGEP-encoded\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// The address is the base URL plus IGApps/, the game id, the channel and the apk name with
		// the offered version: pickapet.apk at 1.1 becomes pickapet_v1.1.apk.
		assertTrue(server.backend.received.toString().contains("/IGApps/pickapet/mtk/pickapet_v1.1.apk "));
	}
}
