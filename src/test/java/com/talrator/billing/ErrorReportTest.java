/*
 * Checks that both ExceptionHandler classes, the one in this package and the one in
 * com.talrator.common, post errors as JSON to /event/sdkerror on the backend that BackendRule
 * holds, and that they post nothing when send_exceptions=false. Each test first builds Settings
 * from manifest settings. Reports are read by their index in arrival order.
 */
package com.talrator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.AppHarness;
import standin.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest
{
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Waits until more than number bodies exist, so report(1) needs two, then parses the body at
	 * that index as a JSON object.
	 */
	private JsonObject report(final int number) throws Exception
	{
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return server.backend.bodies("/event/sdkerror").size() > number; }
		});
		return JsonParser.parseString(server.backend.bodies("/event/sdkerror").get(number)).getAsJsonObject();
	}

	@Test
	public void bothHandlersPostTheErrorAsJson() throws Exception
	{
		new Settings(AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS));
		new MyPhoneInfo();
		// The message contains a quote, a newline and a tab, so the test also checks they survive
		// JSON escaping unchanged. The filename is expected to be the class name plus .java.
		ExceptionHandler.HandleException("BillingWrapperCMCC", "initializeApp", new IllegalStateException("no \"sim\"\n\tcard"), false);
		JsonObject billing = report(0);
		JsonObject error = billing.getAsJsonObject("error");
		assertEquals("no \"sim\"\n\tcard", error.get("message").getAsString());
		assertEquals("initializeApp", error.get("method_name").getAsString());
		assertEquals("BillingWrapperCMCC.java", error.get("filename").getAsString());
		assertEquals("packageName=com.talrator.billing", error.get("additional_info").getAsString());
		assertEquals("pickapet", error.get("app").getAsString());
		assertEquals(Settings.Instance.getInstallationID(), error.get("installation_long").getAsString());
		assertTrue(error.get("stack_trace").getAsString().startsWith("java.lang.IllegalStateException"));
		assertEquals("robolectric", billing.getAsJsonObject("device").get("MODEL").getAsString());

		// additional_info names the package of the handler that sent the report, which is how the
		// two handlers' reports are told apart.
		com.talrator.common.ExceptionHandler.HandleException("Settings", "loadPhoneValues", new NumberFormatException("x"), false);
		assertEquals("packageName=com.talrator.common", report(1).getAsJsonObject("error").get("additional_info").getAsString());
	}

	@Test
	public void anExceptionWithoutMessageIsReportedByBothHandlers() throws Exception
	{
		new Settings(AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS));
		ExceptionHandler.HandleException("BillingWrapperCMCC", "doBilling", new NullPointerException(), false);
		com.talrator.common.ExceptionHandler.HandleException("TargetLocation", "solveOperator", new NullPointerException(), false);
		// The test relies on the billing handler's report arriving first. An exception without a
		// message is expected to give "" rather than a missing field.
		assertEquals("", report(0).getAsJsonObject("error").get("message").getAsString());
		assertEquals("solveOperator", report(1).getAsJsonObject("error").get("method_name").getAsString());
	}

	@Test
	public void nothingIsSentWhenReportsAreOff() throws Exception
	{
		new Settings(AppHarness.manifestSettings(AppHarness.MANIFEST_SETTINGS + ";send_exceptions=false"));
		ExceptionHandler.HandleException("A", "b", new Exception("off"), false);
		com.talrator.common.ExceptionHandler.HandleException("A", "b", new Exception("off"), false);
		// Nothing is expected, so there is no event to wait for: a fixed 300 ms pause comes before
		// the check, and a report arriving later than that would not be seen.
		Thread.sleep(300);
		assertTrue(server.backend.bodies("/event/sdkerror").isEmpty());
	}
}
