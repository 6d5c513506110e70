/*
 * Builds and posts a status-bar notification that opens the app's entry activity, and can play a
 * sound copied out of the APK assets. Control enters through onStartCommand, which goes on only
 * when Extension.FRE_CONTEXT is set. It then calls handleMessage, which drops the intent while the
 * app is in the foreground and reads the title, text and sound path from the extras. The static
 * HandleMessage can also be called directly, as GCMIntentService does. checkWriteFile copies an
 * asset into the cache once and returns the file path that MediaPlayer plays.
 */
package com.ixdato.gcm;

import air.com.ixdato.gcm.Extension;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalNotificationService extends Service {
	/**
	 * Starts at 1, and getAndIncrement hands out 1, 2, 3 and so on, so within one process no
	 * notify call replaces an earlier notification.
	 */
	private static final AtomicInteger NotifId = new AtomicInteger(1);

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		Extension.DLog("LocalNotificationService.onCreate()");
	}

	@Override
	public void onDestroy() {
		Extension.DLog("LocalNotificationService.onCreate()");
	}
	
	public static void HandleMessage(Context context, CharSequence contentTitle, CharSequence contentText, String soundPath) {
		if (context == null) {
			Extension.DLog("Context was null in LocalNotificationService.HandleMessage");
			return;
		}
		
		
		log("GCM.StaticFunctions.LocalNotification (message: '" + contentText
					+ "', title: '" + contentTitle
					+ "', icon: " + Extension.getIcon(context)
					+ ", class: " + Extension.getEntryClass(context));

		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Tapping the notification launches the app's entry activity.
		Intent notificationIntent = new Intent(context, Extension.getEntryClass(context));
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
										notificationIntent, 0);
		Notification notification = new NotificationCompat.Builder(context)
			.setContentTitle(contentTitle)
			.setContentText(contentText)
			.setContentIntent(contentIntent)
			.setTicker(contentText)
			.setSmallIcon(Extension.getIcon(context))
			.setWhen(when)
			.setAutoCancel(true)
			.setVibrate(new long[] { 1000, 400 })
			.build();

		// Stays true unless the custom sound really started, so a failed asset copy or an
		// IOException falls back to the default sound.
		boolean defaultSound = true;
		
		// a custom sound is played directly; otherwise the default notification sound is used
		if ((soundPath != null) && !"".equals(soundPath)) {
			try {
				MediaPlayer mediaPlayer = new MediaPlayer();
				// Null here means the asset could not be copied, so the default sound is used.
				String path = checkWriteFile(context, soundPath);
				log(path);
				if (path != null) {
					// The player is released when the sound ends.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mediaPlayer.setDataSource(path);
					// prepare blocks until the file is ready, and it must come before start.
					mediaPlayer.prepare();
					mediaPlayer.setVolume(1f, 1f);
					mediaPlayer.start();
					defaultSound = false;
				}
			} catch (IOException e) {
				log(e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		
		if (defaultSound) {
			// The sound field is set on the built notification, after build.
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		
		notificationManager.notify(NotifId.getAndIncrement(), notification);
	}

	/**
	 * Copies the given asset into the cache directory unless it is already there.
	 *
	 * @param context
	 * @param path
	 * @return full path, or null on failure
	 */
	public static String checkWriteFile(Context context, String path) {
		boolean result = false;

		// For example, path "sounds/ding.mp3" becomes <cache>/<package>/temp/sounds/ding.mp3, so
		// fileName is "ding.mp3" and folderName keeps its trailing slash.
		String fullPath = context.getCacheDir() + "/" + context.getPackageName() + "/temp/" + path;

		int endFileNameIdx = fullPath.lastIndexOf("/") + 1;
		String fileName = fullPath.substring(endFileNameIdx);
		String folderName = fullPath.substring(0, endFileNameIdx);

		log(path + ", " + fullPath + ", " + new File(fullPath).exists());

		// A copy left in the cache by an earlier call is reused as it is.
		if (!new File(fullPath).exists()) {

			InputStream inputStream;
			try {
				// The path is relative to the assets root; a missing asset throws here and ends in
				// the outer catch, which returns null.
				inputStream = context.getAssets().open(path);
				log("InputStream: " + inputStream);

				byte[] buffer = null;

				try {
					// Reads the whole asset into a buffer sized by available().
					buffer = new byte[inputStream.available()];
					new DataInputStream(inputStream).readFully(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					inputStream.close();
				}

				if (!new File(folderName).exists()) {
					// mkdirs also creates the temp folder and any subfolders named in path.
					new File(folderName).mkdirs();
				}
				try {
					FileOutputStream outputStream = new FileOutputStream(
							folderName + fileName);
					outputStream.write(buffer);
					outputStream.flush();
					outputStream.close();

					result = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					result = false;
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			} catch (Exception e1) {
				// Asset missing or unreadable
				result = false;
			}
		} else {
			result = true;
		}

		// A path is returned only when the file already existed or was just written in full.
		if (result)
			return fullPath;

		return null;
	}

	private static void log(Object message) {
		// The concatenation with "" turns a null message into "null".
		Extension.DLog("" + message);
	}
	
	public void handleMessage(Context context, Intent intent) {
		if (intent == null) {
			Extension.DLog("Intent was null in LocalNotificationService.handleMessage");
			return;
		}

		// No notification is shown while the app is in the foreground.
		if (Extension.isInForeground) {
			Extension.DLog("LocalNotificationService.HandleMessage appInForeground skip notification");
			return;
		}
		
		Extension.DLog("LocalNotificationService.handleMessage: receive local notification with bundle: "
				+ intent.getExtras());
		
		// A missing extra gives null; a null or empty soundPath gives the default sound.
		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		String soundPath = intent.getStringExtra("soundPath");
		HandleMessage(context, contentTitle, contentText, soundPath);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an FRE context the intent is only logged and no notification is shown.
		if (Extension.FRE_CONTEXT == null) {
			Extension.DLog("LocalNoficationService: context is null");
		} else {
			Extension.DLog("LocalNoficationService: context not null");
			handleMessage(this, intent);
		}

		return START_STICKY_COMPATIBILITY;
	}
}
