/*
 * Robolectric tests that drive ANEAnalyticsExtension through AppHarness.call and check the results
 * by reading the lines logged under tags such as 'Flurry' and 'AWS Analytics'. Before each test,
 * an AppEntry activity is set up and initialise is called. Work that finishes asynchronously is
 * awaited by polling the logs, while work that finishes immediately is asserted right away.
 */
package air.com.ixdato.aneanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.ixdato.pickapet.chinese.AppEntry;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import standin.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsExtensionTest
{
	private final ANEAnalyticsExtension extension = new ANEAnalyticsExtension();

	@Before
	public void setUp() throws Exception
	{
		Robolectric.buildActivity(AppEntry.class).setup();
		// The later assertions depend on the first argument appearing in the 'onStartSession
		// flurry-key' log line.
		AppHarness.call(extension, "initialise", "flurry-key", "123456789012", "us-east-1:00000000-0000-0000-0000-000000000000",
				"arn:aws:iam::123456789012:role/auth", "arn:aws:iam::123456789012:role/unauth", "app-id");
	}

	/**
	 * Matches against the list's toString form, so the message may be any substring of a logged
	 * line.
	 */
	private static void waitForLog(final String tag, final String message) throws Exception
	{
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return AppHarness.logs(tag).toString().contains(message); }
		});
	}

	/**
	 * logEvent parameters are passed as an array of these two-element key/value arrays.
	 */
	private static FREArray pair(String key, String value) throws Exception
	{
		return new FREArray(FREObject.newObject(key), FREObject.newObject(value));
	}

	@Test
	public void sessionsUserAndLoginsReachFlurryAndAws() throws Exception
	{
		AppHarness.call(extension, "startSession", true);
		waitForLog("Flurry", "onStartSession flurry-key");
		waitForLog("AWS Analytics", "resumeSession");
		assertTrue(AppHarness.logs("Flurry").contains("setLogEnabled true"));

		AppHarness.call(extension, "setUid", "player-7");
		waitForLog("Flurry", "setUserId player-7");
		AppHarness.call(extension, "setGender", "m");
		assertTrue(AppHarness.logs("Flurry").contains("setGender 109"));

		AppHarness.call(extension, "addFacebook", "fb-token");
		AppHarness.call(extension, "addGooglePlay", "gp-token");
		List<String> logins = AppHarness.logs("ANEAnalytics.AddLogin");
		// Only the last AddLogin line is checked. After two logins, that line lists the Google
		// account first and the Facebook one in brackets, showing that both are kept.
		assertEquals("Analytics.AddLogin - accounts.google.com\n\t[graph.facebook.com]", logins.get(logins.size() - 1));

		AppHarness.call(extension, "endSession");
		waitForLog("AWS Analytics", "pauseSession");
		waitForLog("Flurry", "onEndSession");
	}

	@Test
	public void eventsTurnNumbersIntoMetricsAndTheRestIntoAttributes() throws Exception
	{
		AppHarness.call(extension, "logEvent", "level_up", new FREArray(pair("level", "3"), pair("mode", "hard"), pair("level", "4")));
		AppHarness.call(extension, "logEvent", "opened_shop");
		// A quantity of 0.0 is reported as _quantity=1.0, while the int 3 on the next line becomes
		// 3.0.
		AppHarness.call(extension, "logMonetisationEvent", "pet_food", "tx-1", "", "6 CNY", "", 0.0);
		AppHarness.call(extension, "logMonetisationEvent", "pet_food", "tx-2", "", "6 CNY", "", 3);

		List<String> flurry = AppHarness.logs("Flurry");
		assertTrue(flurry.toString(), flurry.contains("logEvent level_up {mode=hard, level=4}") || flurry.contains("logEvent level_up {level=4, mode=hard}"));
		assertTrue(flurry.contains("logEvent opened_shop"));
		List<String> aws = AppHarness.logs("AWS Analytics");
		assertEquals("recordEvent level_up attributes={mode=hard} metrics={level=4.0}", aws.get(0));
		assertEquals("recordEvent opened_shop attributes={} metrics={}", aws.get(1));
		assertEquals("recordEvent _monetization.purchase attributes={_item_price_formatted=6 CNY, _product_id=pet_food, _store=Google Play, _transaction_id=tx-1} metrics={_quantity=1.0}", aws.get(2));
		assertTrue(aws.get(3).endsWith("metrics={_quantity=3.0}"));
	}

	@Test
	public void eventsWithoutAnAwsClientStillReachFlurry() throws Exception
	{
		// as after an Initialise that failed
		ReflectionHelpers.setStaticField(StaticFunctions.class, "awsAnalytics", null);
		AppHarness.call(extension, "logEvent", "opened_shop");
		AppHarness.call(extension, "logMonetisationEvent", "pet_food", "tx-3", "", "6 CNY", "", 1.0);
		assertTrue(AppHarness.logs("Flurry").contains("logEvent opened_shop"));
	}

	@Test
	public void datasetKeepsValuesAndSyncReportsFailureOffline() throws Exception
	{
		AppHarness.call(extension, "awsPut", "profile", "pet", "cat");
		// The second put to the same dataset and key replaces 'cat' with 'dog', while the dataset
		// 'progress' keeps its own value for the same key.
		AppHarness.call(extension, "awsPut", "profile", "pet", "dog");
		AppHarness.call(extension, "awsPut", "progress", "pet", "fish");
		assertEquals("dog", AppHarness.call(extension, "awsGet", "profile", "pet").getAsString());
		assertEquals("fish", AppHarness.call(extension, "awsGet", "progress", "pet").getAsString());

		// Sync has no server to reach in this test, so success is a failure callback logged under
		// 'MYTAG'.
		AppHarness.call(extension, "awsSync", "profile");
		waitForLog("MYTAG", "onFailure");
	}
}
