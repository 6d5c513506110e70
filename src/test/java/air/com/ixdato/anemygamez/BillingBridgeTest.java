/*
 * Tests ANETalraTorExtension end to end. Status events are read back from the lines logged under
 * 'AIR', which have the form 'CODE: payload'. GameInterface.setPaid decides whether a purchase
 * succeeds. tearDown clears that flag so it does not carry over into the next test.
 */
package air.com.ixdato.anemygamez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;

import air.com.ixdato.pickapet.chinese.AppEntry;
import cn.cmgame.billing.api.GameInterface;

import com.talrator.common.Log;
import com.talrator.common.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.AppHarness;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class BillingBridgeTest
{
	private final ANETalraTorExtension extension = new ANETalraTorExtension();

	@After
	public void tearDown()
	{
		GameInterface.setPaid(false);
	}

	private List<String> events(String code)
	{
		List<String> events = AppHarness.logs("AIR");
		// Keeps, for example, 'EXIT: cancel' for the code 'EXIT' but drops 'EXITED: x'.
		events.removeIf(e -> !e.startsWith(code + ": "));
		return events;
	}

	private void click(int button)
	{
		// The main looper is idled first so that the posted dialog exists, then idled again after
		// the click so the button's listener runs.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameBuysAndExitsThroughTheBridge() throws Exception
	{
		// The backend runs only while initializeApp reads its settings, which is awaited through
		// Settings.Instance.isJsonRead, and is stopped afterwards.
		Backend backend = Backend.start();
		AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";target_location=china_main");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimOperator("46000");
		Robolectric.buildActivity(AppEntry.class).setup();

		AppHarness.call(extension, "initializeApp", true);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return Settings.Instance.isJsonRead(); }
		});
		backend.stop();

		AppHarness.call(extension, "doBilling", "1");
		GameInterface.setPaid(true);
		AppHarness.call(extension, "doBilling", "2");
		AppHarness.call(extension, "doBilling", 2);
		List<String> results = events("BILLING_RESULT");
		assertEquals(2, results.size());
		assertTrue(results.get(0), results.get(0).contains("\"resultCode\": \"2\",\"billingIndex\": \"1\""));
		assertTrue(results.get(1), results.get(1).contains("\"resultCode\": \"1\",\"billingIndex\": \"2\""));

		assertEquals(2, AppHarness.call(extension, "isMusicEnabled").getAsInt());
		AppHarness.call(extension, "viewMoreGames");
		AppHarness.call(extension, "onPause");
		AppHarness.call(extension, "onResume");
		assertTrue(AppHarness.logs("CMCC stand-in").contains("viewMoreGames"));

		// the server offers version 1.1: exit asks about the update first
		AppHarness.call(extension, "exit");
		// The first negative button declines the offered update and the second cancels the exit,
		// giving 'EXIT: cancel'. The next exit shows only the exit question, and the positive
		// button gives 'EXIT: confirm'.
		click(AlertDialog.BUTTON_NEGATIVE);
		click(AlertDialog.BUTTON_NEGATIVE);
		AppHarness.call(extension, "exit");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[EXIT: cancel, EXIT: confirm]", events("EXIT").toString());
	}

	@Test
	public void initializeAppReadsItsOptionalLogFlag() throws Exception
	{
		// Later, Settings.Instance must still equal this object, so the repeated initializeApp
		// calls must not replace it.
		Settings settings = new Settings(AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";target_location=taiwan"));
		Robolectric.buildActivity(AppEntry.class).setup();
		AppHarness.call(extension, "initializeApp", true);
		assertTrue(Log.LOG);
		AppHarness.call(extension, "initializeApp", false);
		assertEquals(false, Log.LOG);
		// Neither a missing argument nor a String one changes LOG from the last Boolean given,
		// which was false.
		AppHarness.call(extension, "initializeApp");
		AppHarness.call(extension, "initializeApp", "yes");
		assertEquals(false, Log.LOG);
		assertEquals(settings, Settings.Instance);
		assertEquals(2, AppHarness.call(extension, "isMusicEnabled").getAsInt());
		// With this target_location, doBilling sends no BILLING_RESULT event at all.
		AppHarness.call(extension, "doBilling", "1");
		assertTrue(events("BILLING_RESULT").isEmpty());
	}
}
