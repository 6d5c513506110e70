package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import air.com.ixdato.pickapet.chinese.AppEntry;

import com.google.gson.JsonParser;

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
public class UpdaterTest
{
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Starts from a fresh install, since AppHarness drops the shared Settings instance and clears
	 * saved preferences, then loads the JSON as if the server had sent it.
	 */
	private void serverSettings(String json)
	{
		new Settings(AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS)).loadJSONValues(JsonParser.parseString(json).getAsJsonObject());
	}

	@Test
	public void acceptedUpdateDownloadsImageAndApkThenInstalls() throws Exception
	{
		// The size given here is what the offer's message must end with.
		serverSettings("{\"settings\":{\"new_version_available\":\"true\",\"new_version_size\":\"1 KB\","
				+ "\"new_version_url\":\"http://updates.example/update/pickapet.apk\",\"new_version_image\":\"http://updates.example/update/new_version.png\"}}");
		Activity game = Robolectric.buildActivity(AppEntry.class).setup().get();
		new Updater(game);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("1 KB"));
		// Accepting only starts UpdaterActivity from the game activity; nothing is downloaded
		// until that activity is built from the captured intent below.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(UpdaterActivity.class.getName(), download.getComponent().getClassName());

		final UpdaterActivity updater = Robolectric.buildActivity(UpdaterActivity.class, download).setup().get();
		// A one-element array lets the anonymous Callable hand back the intent it finds.
		final Intent[] install = new Intent[1];
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return (install[0] = shadowOf(updater).getNextStartedActivity()) != null; }
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer gets a file URI whose path is the downloaded apk, so its bytes must match
		// what the backend served.
		File apk = new File(Uri.parse(install[0].getDataString()).getPath());
		assertEquals("stand-in apk of Pick a Pet 1.1\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(server.backend.received.toString().contains("/update/new_version.png"));
		// The trailing space ends the path there, so a request for a longer path beginning with
		// the same text would not count.
		assertTrue(server.backend.received.toString().contains("/update/pickapet.apk "));
	}

	@Test
	public void failedApkDownloadShowsTheErrorDialogAndInstallsNothing() throws Exception
	{
		serverSettings("{\"settings\":{\"new_version_available\":\"true\",\"new_version_url\":\"http://updates.example/update/missing.apk\"}}");
		// Built without an intent: the address comes from the loaded settings, and the test
		// expects that download to fail.
		UpdaterActivity updater = Robolectric.buildActivity(UpdaterActivity.class).setup().get();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
		});
		assertEquals("游戏更新出错", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Leaves time for any late background work to post an install, so the empty result below
		// means none was started.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(updater).getNextStartedActivity());
	}

	@Test
	public void declinedUpdateTellsTheCallbackAndClearsTheOffer()
	{
		// No download address is needed, as nothing is fetched when the offer is declined.
		serverSettings("{\"settings\":{\"new_version_available\":\"true\"}}");
		final boolean[] cancelled = { false };
		Activity game = Robolectric.buildActivity(AppEntry.class).setup().get();
		new Updater(game, new IUpdaterDialogCallback() {
			public void onCancel() { cancelled[0] = true; }
		});
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
		assertEquals(false, Settings.Instance.isUpdateAvailable());
	}

	@Test
	public void updateWithoutDownloadAddressShowsTheErrorDialog()
	{
		// An offer with no new_version_url leaves UpdaterActivity nothing to fetch, so it shows
		// the error dialog.
		serverSettings("{\"settings\":{\"new_version_available\":\"true\"}}");
		UpdaterActivity updater = Robolectric.buildActivity(UpdaterActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏更新出错", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The error dialog's button closes the activity, not just the dialog.
		assertTrue(updater.isFinishing());
	}
}
