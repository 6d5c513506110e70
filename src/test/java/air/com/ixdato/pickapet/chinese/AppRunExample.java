/*
 * Drives the app from its launcher screen to the game under Robolectric and then replays a script
 * of native-extension calls against it. Backend is started first, and screens are followed through
 * the intents each one starts until an AppEntry is showing. Each script line then becomes an FRE
 * function call on a context that is created once per extension class and cached with its function
 * map, so later lines for the same class share it. After every call the main looper is run and
 * printWhatFollowed reports new logs, dialogs and notifications, using the three seen fields so
 * nothing is printed twice.
 */
package air.com.ixdato.pickapet.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.talrator.common.MyStartActivity;
import com.talrator.common.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend;

/**
 * Starts the app under Robolectric as a player would, with the backend stand-in on loopback, then plays
 * the AIR runtime: each line of the calls file (-Dcalls=...) is "extension-class function args...".
 * Arguments: true/false, whole numbers (int), decimals (Number), [key=value,...] (an Array of pairs),
 * "quoted text" or a plain word (String).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunExample
{
	/**
	 * Index of the first ShadowLog entry not yet printed; it only grows, across all calls.
	 */
	private int seenLogs = 0;
	/**
	 * The last dialog printed, compared by reference so the same latest dialog is not printed
	 * again after later calls.
	 */
	private AlertDialog seenDialog;
	/**
	 * Number of notifications already printed.
	 */
	private int seenNotifications = 0;

	@Test
	public void run() throws Exception
	{
		Backend backend = Backend.start();
		Activity screen = Robolectric.buildActivity(MyStartActivity.class).create().get();
		System.out.println("screen: " + screen.getClass().getName());
		// The loop has no limit of its own: it ends only once an AppEntry is reached. When a
		// screen has started nothing yet, one second of main-looper time is run so delayed starts
		// such as a splash timer can fire.
		while (!(screen instanceof AppEntry))
		{
			// Waits at most 50 × 50 ms = 2.5 s for the settings read to finish, and goes on even
			// if it never does.
			for (int i = 0; i < 50 && !Settings.Instance.isJsonRead(); i++)
				Thread.sleep(50);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null)
			{
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				continue;
			}
			// The intent's component class is loaded by name and built with that intent through
			// setup(), which runs the lifecycle up to resume, so the new screen's own start logic
			// runs and may start the next one.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("screen: " + screen.getClass().getName());
		}
		System.out.println("settings: " + Settings.Instance.toJSON());

		Map<String, FREContext> contexts = new HashMap<String, FREContext>();
		Map<FREContext, Map<String, FREFunction>> functions = new HashMap<FREContext, Map<String, FREFunction>>();
		// The path is relative to the working directory when no calls property is given.
		String calls = System.getProperty("calls", "examples/calls.txt");
		for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8))
		{
			// words() keeps quoted text as one word. Blank lines and lines whose first word starts
			// with # are skipped.
			List<String> words = words(line.trim());
			if (words.isEmpty() || words.get(0).startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			FREContext context = contexts.get(words.get(0));
			if (context == null)
			{
				// The first word must name an extension class with a public no-argument
				// constructor. initialize and createContext("") run only the first time that class
				// appears.
				FREExtension extension = (FREExtension) Class.forName(words.get(0)).newInstance();
				extension.initialize();
				context = extension.createContext("");
				contexts.put(words.get(0), context);
				functions.put(context, context.getFunctions());
			}
			// Each line needs at least a class and a function name; every word after those two
			// becomes one argument, in order.
			FREObject[] args = new FREObject[words.size() - 2];
			for (int i = 0; i < args.length; i++)
				args[i] = value(words.get(i + 2));
			// The function is looked up by its name in the cached map, so a name the context does
			// not offer ends the run with an exception.
			FREObject result = functions.get(context).get(words.get(1)).call(context, args);
			// The pause gives work started on other threads time to post to the main looper before
			// idle() runs everything queued there.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  returned: " + result);
			printWhatFollowed(screen);
		}
		backend.stop();
	}

	private void printWhatFollowed(Activity activity)
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; seenLogs < logs.size(); seenLogs++)
		{
			ShadowLog.LogItem item = logs.get(seenLogs);
			// Only the AIR and Unity tags are printed; entries with other tags are still counted
			// as seen.
			if ("AIR".equals(item.tag) || "Unity".equals(item.tag))
				System.out.println("  event: " + item.msg);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the most recent dialog is checked, so if one call opens two dialogs only the second
		// is printed.
		if (dialog != null && dialog != seenDialog && dialog.isShowing())
		{
			seenDialog = dialog;
			ShadowAlertDialog shadow = shadowOf(dialog);
			System.out.println("  dialog: " + shadow.getTitle() + " | " + shadow.getMessage() + " | "
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " / " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		}
		List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; seenNotifications < notifications.size(); seenNotifications++)
		{
			Notification n = notifications.get(seenNotifications);
			System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	/**
	 * A quoted run keeps only its opening quote as a marker so value() can tell it apart from a
	 * plain word. For example, Ext buy "100 coins" 3 gives Ext, buy, "100 coins and 3; an array
	 * written with spaces would be split into several words.
	 */
	private static List<String> words(String line)
	{
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(1) != null ? "\"" + m.group(1) : m.group(2));
		return words;
	}

	/**
	 * The order of checks decides the type: a quoted "true" stays a String, 42 gives an int, -4.5
	 * a double, and 1e3 falls through to a String. Digits beyond the int range make parseInt
	 * throw.
	 */
	private static FREObject value(String word) throws Exception
	{
		if (word.startsWith("\""))
			return FREObject.newObject(word.substring(1));
		if (word.equals("true") || word.equals("false"))
			return FREObject.newObject(Boolean.parseBoolean(word));
		if (word.matches("-?\\d+"))
			return FREObject.newObject(Integer.parseInt(word));
		if (word.matches("-?\\d+\\.\\d+"))
			return FREObject.newObject(Double.parseDouble(word));
		if (word.startsWith("[") && word.endsWith("]"))
		{
			List<FREObject> pairs = new ArrayList<FREObject>();
			// [a=1,b=x=y] gives the pairs (a, "1") and (b, "x=y"), because the limit of 2 keeps
			// any later = in the value. A key without = gets "", and [] yields one pair ("", "")
			// because splitting an empty string gives one empty element.
			for (String pair : word.substring(1, word.length() - 1).split(","))
			{
				String[] kv = pair.split("=", 2);
				pairs.add(new FREArray(FREObject.newObject(kv[0]), FREObject.newObject(kv.length > 1 ? kv[1] : "")));
			}
			return new FREArray(pairs.toArray(new FREObject[0]));
		}
		return FREObject.newObject(word);
	}
}
