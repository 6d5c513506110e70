/*
 * Robolectric tests of the push extension. Each test starts AppEntry, clears
 * Extension.isInForeground and initialises with project id '123456'. Server messages are simulated
 * by starting GCMIntentService with intents. Scheduled notifications are fired by hand: the
 * alarm's intent goes to LocalBroadcastReceiver, and the service that the receiver starts is then
 * run. Results are read from the NotificationManager shadow and from the 'AIR' log lines sent to
 * ActionScript.
 */
package air.com.ixdato.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import air.com.ixdato.pickapet.chinese.AppEntry;

import com.garnoro.ane.java.gcm.GCMExtension;
import com.ixdato.gcm.LocalBroadcastReceiver;
import com.ixdato.gcm.LocalNotificationService;
import com.ixdato.gcm.intent.GCMIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class PushExtensionTest
{
	private final GCMExtension extension = new GCMExtension();
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(AppEntry.class).setup();
		// Resets a static flag that an earlier test may have set, which would otherwise suppress
		// local notifications.
		Extension.isInForeground = false;
		AppHarness.call(extension, "initialise", "123456", false);
	}

	private List<Notification> notifications()
	{
		// Every notification posted in this test, in the order in which they were posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(Notification n)
	{
		// Joins title and text as 'title | text' so that one string assertion checks both.
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** The push service's answer, delivered to the app's GCMIntentService. */
	private void push(Intent intent)
	{
		// create followed by startCommand delivers the intent as the system would, with flags 0
		// and startId 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** Waits for the status event sent to ActionScript. */
	private void event(final String event) throws Exception
	{
		AppHarness.waitFor(new Callable<Boolean>() {
			// Unlike substring polling, this needs an exact logged line.
			public Boolean call() { return AppHarness.logs("AIR").contains(event); }
		});
	}

	/** Fires the scheduled alarm: the broadcast reaches LocalBroadcastReceiver, which starts the service. */
	private ShadowAlarmManager.ScheduledAlarm fireAlarm() throws Exception
	{
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Alarms may be scheduled asynchronously, so the helper waits for one before taking it.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return alarms.peekNextScheduledAlarm() != null; }
		});
		// getNextScheduledAlarm removes the alarm it returns, so each call consumes one alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		new LocalBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// The service intent that the receiver started is then run directly, because Robolectric
		// only records started services.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(LocalNotificationService.class, service).create().startCommand(0, 1);
		return alarm;
	}

	@Test
	public void registrationTokenAndPushMessagesReachTheGame() throws Exception
	{
		assertEquals("123456", Extension.getProjectId());
		assertEquals(air.com.ixdato.pickapet.chinese.R.drawable.icon, Extension._ICON);

		AppHarness.call(extension, "registerPush");
		// Registration is requested with the project id from setUp.
		assertTrue(AppHarness.logs("GCM").contains("register [123456]"));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		event("TOKEN_SUCCESS: token-1");

		// registered already, but not on the server: the token is sent again
		AppHarness.call(extension, "registerPush");
		AppHarness.waitFor(new Callable<Boolean>() {
			// A later index than the first occurrence means a second, separate TOKEN_SUCCESS line
			// has been logged.
			public Boolean call() { return AppHarness.logs("AIR").lastIndexOf("TOKEN_SUCCESS: token-1") > AppHarness.logs("AIR").indexOf("TOKEN_SUCCESS: token-1"); }
		});

		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "{\"title\":\"Pick a Pet\",\"message\":\"Come back!\"}"));
		// With a context present, the raw alert JSON is forwarded unchanged to ActionScript.
		event("COMING_FROM_NOTIFICATION: {\"title\":\"Pick a Pet\",\"message\":\"Come back!\"}");
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		// ACCOUNT_MISSING arrives as ERROR, while SERVICE_NOT_AVAILABLE arrives as
		// RECOVERABLE_ERROR.
		event("ERROR: ACCOUNT_MISSING");
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		event("RECOVERABLE_ERROR: SERVICE_NOT_AVAILABLE");

		AppHarness.call(extension, "unregisterPush");
		assertTrue(AppHarness.logs("GCM").contains("unregister"));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "app"));
		// The payload is the fixed word 'unregistered', not the value 'app' of the extra.
		event("UNREGISTERED: unregistered");

		// with no extension context the message is shown as a notification
		extension.dispose();
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "{\"title\":\"Pick a Pet\",\"message\":\"Come back!\"}"));
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return notifications().size() == 1; }
		});
		// The title and message come from the fields of the alert JSON.
		assertEquals("Pick a Pet | Come back!", text(notifications().get(0)));
	}

	@Test
	public void deletedMessagesAreToldInANotification() throws Exception
	{
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		// An interval of 0 means a one-time alarm, and the notification's title is 'DemoActivity'.
		assertEquals(0, fireAlarm().getIntervalMs());
		assertEquals("DemoActivity | Deleted 3 messages", text(notifications().get(0)));
	}

	@Test
	public void localNotificationNowOrLaterWithItsRecurrence() throws Exception
	{
		// Called without a delay, the notification is shown at once with no alarm to fire.
		AppHarness.call(extension, "localNotification", "Pick a Pet", "Your pet is hungry");
		assertEquals("Pick a Pet | Your pet is hungry", text(notifications().get(0)));

		long now = System.currentTimeMillis();
		// A delay of 60000 ms with recurrence 1 repeats daily; the trigger must fall in the range
		// from now+60000 to just under now+65000.
		AppHarness.call(extension, "localNotification", "Pick a Pet", "Daily bonus", "", 60000.0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = fireAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertTrue(alarm.getTriggerAtMs() >= now + 60000 && alarm.getTriggerAtMs() < now + 65000);
		assertEquals("Pick a Pet | Daily bonus", text(notifications().get(1)));

		// Recurrences 2 to 5 map to a week, a twelfth of a year (365/12 days), a year and no
		// repeat (0).
		long[] intervals = { AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 365 / 12, AlarmManager.INTERVAL_DAY * 365, 0 };
		for (int recurrence = 2; recurrence <= 5; recurrence++)
		{
			AppHarness.call(extension, "localNotification", "Pick a Pet", "Weekly", "", 1000.0, recurrence);
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			assertEquals(1, alarms.getScheduledAlarms().size());
			assertEquals(intervals[recurrence - 2], alarms.getNextScheduledAlarm().getIntervalMs());
		}

		// a wrong argument type leaves the delay at 0: shown at once
		AppHarness.call(extension, "localNotification", "Pick a Pet", "Now", "", "later");
		// Index 2, because two notifications were already shown earlier in this test.
		assertEquals("Pick a Pet | Now", text(notifications().get(2)));
	}

	@Test
	public void noLocalNotificationWhileTheGameIsInTheForeground() throws Exception
	{
		AppHarness.call(extension, "setIsAppInForeground", true);
		// The flag is set asynchronously, so the test waits for it.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return Extension.isInForeground; }
		});
		AppHarness.call(extension, "localNotification", "Pick a Pet", "Hidden", "", 1000.0, 0);
		fireAlarm();
		// The alarm still fires while the game is in the foreground, but no notification is
		// posted.
		assertTrue(notifications().isEmpty());

		AppHarness.call(extension, "setIsAppInForeground", false);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() { return !Extension.isInForeground; }
		});
		AppHarness.call(extension, "localNotification", "Pick a Pet", "Shown", "", 1000.0, 0);
		fireAlarm();
		assertEquals("Pick a Pet | Shown", text(notifications().get(0)));
	}

	@Test
	public void crashAfterALocalBroadcastIsHandedOnToTheFormerHandler()
	{
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
		// The recorder must be installed before onReceive, so that it becomes the former handler
		// that LocalBroadcastReceiver wraps.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) { handedOn.add(e); }
		});
		try
		{
			new LocalBroadcastReceiver().onReceive(app, new Intent());
			IllegalStateException crash = new IllegalStateException("crash");
			// The default handler is now the one installed by onReceive, and it must pass this
			// crash on to the recorder exactly once.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(Collections.singletonList(crash), handedOn);
		}
		finally
		{
			// Restores the handler even when an assertion fails, so other tests keep the normal
			// handler.
			Thread.setDefaultUncaughtExceptionHandler(former);
		}
	}

	@Test
	public void initialiseWithoutAProjectIdKeepsTheOldOne() throws Exception
	{
		// 42 is not a String, so the project id from setUp stays in place and a DEBUG line is sent
		// to ActionScript.
		AppHarness.call(extension, "initialise", 42, false);
		assertEquals("123456", Extension.getProjectId());
		assertTrue(AppHarness.logs("AIR").contains("DEBUG: projectId is null. Cannot register the device."));
	}
}
