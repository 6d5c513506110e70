/*
 * Tests MyBilling and its callback wrappers for each SIM operator and target_location: purchases,
 * exit dialogs, more-games, the music flag, pause and resume, and a Unity billing path.
 * initialize() rebuilds Settings from manifest settings for a ready SIM, sets up a new AppEntry
 * and calls MyBilling.initializeApp, so a test can switch operators by calling it again. Purchase
 * results reach the shared listener, and exit choices go to exits. The paid flags on
 * GameInterface, EgamePay, Utils and ChannelActivity are static, so tearDown clears all four after
 * each test.
 */
package com.talrator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import air.com.ixdato.pickapet.chinese.AppEntry;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.mi.ui.ChannelActivity;
import com.talrator.common.Settings;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class MyBillingTest
{
	/**
	 * Every BillingResult delivered to listener, in arrival order; tests check entries by index.
	 */
	private final List<BillingResult> results = new ArrayList<BillingResult>();
	private final List<String> exits = new ArrayList<String>();

	private final IChinaBillingListener listener = new IChinaBillingListener() {
		public void onChinaBillingResult(BillingResult result) { results.add(result); }
	};

	/**
	 * Records each exit choice as "confirm" or "cancel", so a test can compare the whole sequence
	 * as one string.
	 */
	private final TalraTorExitCallback exitCallback = new TalraTorExitCallback(new ITalraTorExitCallbackListener() {
		public void onConfirmExit() { exits.add("confirm"); }
		public void onCancelExit() { exits.add("cancel"); }
	});

	@After
	public void tearDown()
	{
		GameInterface.setPaid(false);
		EgamePay.setPaid(false);
		Utils.setPaid(false);
		ChannelActivity.setPaid(false);
	}

	/** The game's start: settings from the manifest with the given SIM, then MyBilling.initializeApp. */
	private Activity initialize(String sim, String extraSettings)
	{
		// extraSettings carries its own leading separator, for example
		// ";target_location=china_main".
		Application app = AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + extraSettings);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(TelephonyManager.class);
		// The SIM state and operator are set before new Settings(app), so the Settings built here
		// sees this SIM.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimOperator(sim);
		new Settings(app);
		Activity activity = Robolectric.buildActivity(AppEntry.class).setup().get();
		MyBilling.initializeApp(activity);
		return activity;
	}

	/** The game's activity, packed with a billing ids file that is present but empty. */
	public static class EmptyBillingIdsActivity extends AppEntry
	{
		/**
		 * Built on the first call and kept, so every later call returns the same AssetManager.
		 */
		private AssetManager assets;

		@Override
		public AssetManager getAssets()
		{
			try
			{
				if (assets == null)
				{
					// Closing the stream right after putNextEntry leaves the ids file in the
					// temporary archive with no bytes.
					File apk = File.createTempFile("assets", ".apk");
					ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
					zip.putNextEntry(new ZipEntry("assets/com_talrator_billing_ids.txt"));
					zip.close();
					// The AssetManager is created by reflection and pointed at the temporary
					// archive. Any failure is rethrown unchecked because getAssets cannot declare
					// checked exceptions.
					assets = AssetManager.class.newInstance();
					assets.addAssetPath(apk.getPath());
				}
				return assets;
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The first idle() lets the dialog posted by the code under test show. The second runs the
	 * click's handlers, including any dialog they open. The dialog returned is the one clicked,
	 * not a follow-up.
	 */
	private AlertDialog clickOnDialog(int button)
	{
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void paidPurchaseReachesTheListenerThroughEachOperatorsBillingPoint()
	{
		// One purchase for each of the SIMs 46000, 46001 and 46003, each with its own SDK marked
		// as paid. The three results are expected in that order: index 1 with code 001, then code
		// 90002, then the description Unlock all pets.
		Activity activity = initialize("46000", ";target_location=china_main");
		GameInterface.setPaid(true);
		MyBilling.doBilling(activity, "1", new ChinaBillingPayCallback(listener));

		activity = initialize("46001", ";target_location=china_main");
		Utils.setPaid(true);
		MyBilling.doBilling(activity, "2", new ChinaBillingPayCallback(listener));

		activity = initialize("46003", ";target_location=china_main");
		EgamePay.setPaid(true);
		MyBilling.doBilling(activity, "2", new ChinaBillingPayCallback(listener));

		assertEquals(3, results.size());
		assertEquals(BillingResult.BILLING_RESULT_SUCCESS, results.get(0).getResultCode());
		assertEquals("1", results.get(0).getBillingIndex());
		assertEquals("001", results.get(0).getCode());
		assertEquals(BillingResult.BILLING_RESULT_SUCCESS, results.get(1).getResultCode());
		assertEquals("90002", results.get(1).getCode());
		assertEquals(BillingResult.BILLING_RESULT_SUCCESS, results.get(2).getResultCode());
		assertEquals("Unlock all pets", results.get(2).getDesc());
	}

	@Test
	public void unpaidPurchaseAndUnknownIndexFail() throws Exception
	{
		Activity activity = initialize("46000", ";target_location=china_main");
		ChinaBillingPayCallback callback = new ChinaBillingPayCallback(listener);
		// Nothing is paid, so index 2 fails, and the retry of index 2 is expected to carry code
		// 002. Index 9 has no billing point, so it fails with a description quoting '9'. Its JSON
		// is expected to start with resultCode and then billingIndex.
		MyBilling.doBilling(activity, "2", callback);
		MyBilling.retryBilling(activity, "2", callback);
		MyBilling.doBilling(activity, "9", callback);

		assertEquals(3, results.size());
		assertEquals(BillingResult.BILLING_RESULT_FAILED, results.get(0).getResultCode());
		assertEquals("002", results.get(1).getCode());
		assertEquals(BillingResult.BILLING_RESULT_FAILED, results.get(2).getResultCode());
		assertEquals("9", results.get(2).getBillingIndex());
		assertTrue(results.get(2).getDesc().contains("'9'"));
		assertTrue(results.get(2).toJSON().startsWith("{\"resultCode\": \"2\",\"billingIndex\": \"9\""));
	}

	@Test
	public void emptyBillingIdsFileLeavesEveryBillingPointUnknown()
	{
		initialize("46000", ";target_location=china_main");
		// initialize() supplies Settings for SIM 46000; the second activity then reinitializes
		// MyBilling with an ids file that has no entries. Index 1 is then expected to fail as an
		// unknown index, like '9' above.
		Activity activity = Robolectric.buildActivity(EmptyBillingIdsActivity.class).setup().get();
		MyBilling.initializeApp(activity);
		MyBilling.doBilling(activity, "1", new ChinaBillingPayCallback(listener));
		assertEquals(BillingResult.BILLING_RESULT_FAILED, results.get(0).getResultCode());
		assertTrue(results.get(0).getDesc().contains("'1'"));
	}

	@Test
	public void operatorResultCodesMapToBillingResults()
	{
		ChinaBillingPayCallback callback = new ChinaBillingPayCallback(listener);
		// The listener is passed to the constructor and then added again. With 13 callback calls
		// and 13 expected entries in results, each result is expected to reach it only once, while
		// the second listener also gets all 13.
		callback.addListener(listener);
		final List<BillingResult> second = new ArrayList<BillingResult>();
		callback.addListener(new IChinaBillingListener() {
			public void onChinaBillingResult(BillingResult result) { second.add(result); }
		});

		for (int code : new int[] { 1, 2, 3, 99 })
			callback.getChinaMobileCallback("a").onResult(code, "001", null);
		for (int code : new int[] { 1, 9, 15, 2, 3, 7 })
			callback.getChinaUnipayCallback("b").PayResult("90001", code, "d");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("toolsDesc", "100 coins");
		callback.getTelecomCallback("c").paySuccess(info);
		callback.getTelecomCallback("c").payFailed(info, 5);
		callback.getTelecomCallback("c").payCancel(info);

		// Expected mapping, traced in call order. Mobile codes 1, 2, 3 and 99 give 1, 2, 3 and 0.
		// Unipay codes 1, 9 and 15 all give 1, then 2, 3 and 7 give 2, 3 and 0. Telecom success,
		// failure and cancel give 1, 2 and 3. Entry 11 is payFailed, carrying code 5 and its
		// toolsDesc.
		int[] expected = { 1, 2, 3, 0, 1, 1, 1, 2, 3, 0, 1, 2, 3 };
		assertEquals(expected.length, results.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals("result " + i, expected[i], results.get(i).getResultCode());
		assertEquals("5", results.get(11).getCode());
		assertEquals("100 coins", results.get(11).getDesc());
		assertEquals(expected.length, second.size());
	}

	@Test
	public void exitAsksWithTheTextsOfTheLocation()
	{
		// The exit title depends on target_location: china_main and taiwan are expected to give
		// different texts. The positive click records confirm and the negative records cancel.
		Activity activity = initialize("46000", ";target_location=china_main");
		MyBilling.exit(activity, exitCallback);
		assertEquals("退出游戏", shadowOf(clickOnDialog(AlertDialog.BUTTON_POSITIVE)).getTitle());

		activity = initialize("46001", ";target_location=taiwan");
		MyBilling.exit(activity, exitCallback);
		assertEquals("退出遊戲", shadowOf(clickOnDialog(AlertDialog.BUTTON_NEGATIVE)).getTitle());
		assertEquals("[confirm, cancel]", exits.toString());
	}

	@Test
	public void exitWhileAnUpdateIsAvailableOffersTheUpdateFirst()
	{
		Activity activity = initialize("46000", ";target_location=china_main");
		// With an update available, the update offer comes before the exit question. Declining it
		// clears the flag without calling the exit callback, and the exit dialog then follows.
		Settings.Instance.setUpdatesAvailable(true);
		MyBilling.exit(activity, exitCallback);
		assertEquals("更新下载", shadowOf(clickOnDialog(AlertDialog.BUTTON_NEGATIVE)).getTitle());
		assertFalse(Settings.Instance.isUpdateAvailable());
		assertTrue(exits.isEmpty());
		assertEquals("退出游戏", shadowOf(clickOnDialog(AlertDialog.BUTTON_POSITIVE)).getTitle());
		assertEquals("[confirm]", exits.toString());
	}

	@Test
	public void exitScreenSettingChoosesTheOperatorsScreen()
	{
		// With screens=1, SIMs 46000 and 46003 are expected to get their operator's own exit
		// dialog, while 46001 gets the location's standard one. Without screens=1, 46003 also gets
		// the standard one.
		Activity activity = initialize("46000", ";target_location=china_main;screens=1");
		MyBilling.exit(activity, exitCallback);
		assertEquals("China Mobile: exit?", shadowOf(clickOnDialog(AlertDialog.BUTTON_POSITIVE)).getTitle());

		activity = initialize("46003", ";target_location=china_main;screens=1");
		MyBilling.exit(activity, exitCallback);
		assertEquals("China Telecom: exit?", shadowOf(clickOnDialog(AlertDialog.BUTTON_NEGATIVE)).getTitle());

		activity = initialize("46001", ";target_location=china_main;screens=1");
		MyBilling.exit(activity, exitCallback);
		assertEquals("退出游戏", shadowOf(clickOnDialog(AlertDialog.BUTTON_POSITIVE)).getTitle());

		activity = initialize("46003", ";target_location=china_main");
		MyBilling.exit(activity, exitCallback);
		assertEquals("退出游戏", shadowOf(clickOnDialog(AlertDialog.BUTTON_POSITIVE)).getTitle());
		assertEquals("[confirm, cancel, confirm, confirm]", exits.toString());
	}

	@Test
	public void moreGamesMusicPauseAndLoginGoToTheOperator() throws Exception
	{
		Activity activity = initialize("46000", ";target_location=china_main");
		// isMusicEnabled is expected to be 2 for 46000 without screens and 1 with screens=1.
		// Elsewhere it is 0 for unicom_smart_tv and 2 for taiwan.
		assertEquals(2, MyBilling.isMusicEnabled());
		MyBilling.setLoginListener(activity, new IChinaBillingLoginCallback() {
			public GameInterface.ILoginCallback getChinaMobileLoginListener()
			{
				return new GameInterface.ILoginCallback() {
					public void onResult(int resultCode, String userId, Object returnObject) { }
				};
			}
		});
		MyBilling.viewMoreGames(activity);
		// On SIM 46000, both the login listener and more-games are expected to reach the
		// CMCC-tagged log.
		assertTrue(AppHarness.logs("CMCC stand-in").toString().contains("setLoginListener"));
		assertTrue(AppHarness.logs("CMCC stand-in").toString().contains("viewMoreGames"));

		initialize("46000", ";target_location=china_main;screens=1");
		assertEquals(1, MyBilling.isMusicEnabled());

		activity = initialize("46003", ";target_location=china_main");
		MyBilling.viewMoreGames(activity);
		// On SIM 46003, more-games is expected to open the store address the test checks. Pause
		// and resume are expected as the last two lines of the Telecom log.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.play.cn", store.getDataString());
		MyBilling.onPause(activity);
		MyBilling.onResume(activity);
		List<String> telecom = AppHarness.logs("Telecom stand-in");
		assertEquals("[EgameAgent.onPause, EgameAgent.onResume]", telecom.subList(telecom.size() - 2, telecom.size()).toString());
	}

	@Test
	public void unicomTvBillingAnswersUnity()
	{
		initialize("46001", ";target_location=unicom_smart_tv");
		assertEquals(0, MyBilling.isMusicEnabled());
		Activity activity = initialize("46001", ";target_location=taiwan");
		assertEquals(2, MyBilling.isMusicEnabled());

		BillingWrapperUnicomTV tv = new BillingWrapperUnicomTV();
		// The first call is unpaid and is expected to report status 2 for index 3; after setPaid,
		// index 4 reports 1. idle() is needed so the messages to Unity, posted to the main looper,
		// are delivered.
		tv.doBillingUnity(activity, "channel", "app", "3", "billing", "100 coins", 6, "Shop", "OnBilling");
		ChannelActivity.setPaid(true);
		tv.doBillingUnity(activity, "channel", "app", "4", "billing", "Unlock all pets", 10, "Shop", "OnBilling");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Shop.OnBilling(3|2), Shop.OnBilling(4|1)]", AppHarness.logs("Unity").toString());
	}
}
