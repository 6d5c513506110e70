/*
 * Offers an available update to the user and, on acceptance, opens UpdaterActivity to download it.
 * Each constructor runs startUpdateProcess, either at once or after a delay on a one-shot
 * scheduler thread. That process needs an internet connection and a true result from
 * Settings.Instance.isUpdateAvailable. The dialog uses localised texts and is shown through
 * runOnUiThread, because the delayed path runs off the main thread. Declining sets the Settings
 * update flag to false and notifies the optional callback.
 */
package com.talrator.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Updater 
{
	private final Activity activity;
	/**
	 * Set only by the callback constructor; with the other constructors it stays null and
	 * declining notifies no one.
	 */
	private IUpdaterDialogCallback callback;
	
	public Updater(Activity parent)
	{
		Log.i("MySDK Common Java", "Updater called with no wait time.");
		
		activity = parent;
		
		startUpdateProcess();
	}
	
	public Updater(Activity parent, final long millis)
	{
		Log.i("MySDK Common Java", "Updater called with wait time " + millis);				
		
		activity = parent;
		
		// A new single-thread scheduler per call; the shutdown below still lets the one queued
		// task run.
		ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
		scheduler.schedule(new Runnable() {
		@Override 
		public void run() {
			startUpdateProcess();
		}
		}, millis, TimeUnit.MILLISECONDS);	
		// The scheduled run still comes; the thread ends after it.
		scheduler.shutdown();
	}
	
	public Updater(Activity parent, IUpdaterDialogCallback callback)
	{
		Log.i("MySDK Common Java", "Updater called with no wait time.");
		
		activity = parent;
		this.callback = callback;
		
		startUpdateProcess();
	}
	
	private void startUpdateProcess()
	{
		if(MyPhoneInfo.hasInternetConnection(activity))
		{
			Log.i("MySDK Common Java", "Going to check if update is available.");
			
			if(Settings.Instance.isUpdateAvailable())
			{
				Log.i("MySDK Common Java", "Update is available.");
				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        switch (which)
				        {
				       	case DialogInterface.BUTTON_POSITIVE :
				       		Log.i("MySDK Common Java", "Player wants to update.");
				       		startDownload();
				       		break;
				        case DialogInterface.BUTTON_NEGATIVE :
				        	Log.i("MySDK Common Java", "Player doesn't want to update.");
				        	// The callback below is called only when one was given to the
				        	// constructor.
				        	Settings.Instance.setUpdatesAvailable(false);
				        	if(callback != null)
				        		callback.onCancel();
				            break;
				        }
				    }
				};

				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    builder.setTitle(Settings.Instance.getLocalisedTexts().get("update_dialog_title"));
			    // The new version size follows the localised text after one space.
			    builder.setMessage(Settings.Instance.getLocalisedTexts().get("update_dialog_text") + " " + 
			    					Settings.Instance.getNewVersionSize());
				builder.setPositiveButton(Settings.Instance.getLocalisedTexts().get("dialog_yes"), dialogClickListener);
				builder.setNegativeButton(Settings.Instance.getLocalisedTexts().get("dialog_no"), dialogClickListener);
			    
	            Runnable r = new Runnable() 
	            {    
	                @Override
	                public void run() {
	                	builder.show();
	                }
	            };
	            
	            // The builder calls above only configure the dialog; show must run on the UI
	            // thread, which matters when this runs on the scheduler thread.
	            activity.runOnUiThread(r);
			}
		}
	}
	
	protected void startDownload() 
	{
		Intent intent = new Intent(activity, UpdaterActivity.class);
		activity.startActivity(intent);
	}
}
