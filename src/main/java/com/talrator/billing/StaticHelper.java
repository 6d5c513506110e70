/*
 * Shows a yes/no exit confirmation dialog and passes the player's choice to a callback. The title,
 * message and button labels come from the localised texts held by Settings.Instance. Two overloads
 * do the same work for two callback types: the package-private one takes an
 * IChinaBillingExitCallBack and the public one an ITalraTorExitCallbackListener. In each, the
 * click listener and builder are set up on the calling thread, and only the show call is posted to
 * the activity's UI thread.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.common.Settings;

class StaticHelper 
{	
	/**
	 * Settings.Instance must already be set, because every label is read through it before the
	 * dialog is posted.
	 */
	static void showMySDKExitConfirmDialog(final Activity activity, final IChinaBillingExitCallBack callback)
	{
		/** This function will ask player whether they really want to exit.
		 */
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        // Yes maps to onConfirmExit and No to onCancelExit. Dismissing the dialog without
		        // pressing a button, such as with the back key, does not reach this click
		        // listener, so neither callback runs.
		        switch (which)
		        {
			        case DialogInterface.BUTTON_POSITIVE:
			        	Log.i(Consts.MY_BILLING_LOG_TAG, "Player wants to exit.");
			        	callback.onConfirmExit();
			            break;
			        case DialogInterface.BUTTON_NEGATIVE:
			        	Log.i(Consts.MY_BILLING_LOG_TAG, "Player doesn't want to exit.");
			        	callback.onCancelExit();
			            break;
		        }
		    }
		};
	
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE));
		builder.setMessage(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_EXIT_DIALOG_TEXT));
		builder.setPositiveButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_YES), dialogClickListener);
		builder.setNegativeButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_NO), dialogClickListener);

	    // Posting through runOnUiThread lets callers use this from a background thread. When the
	    // caller is already on the UI thread, the Runnable runs at once.
	    activity.runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	            builder.show();
	        }
	    });
	}

	/**
	 * Builds the same dialog as the overload above, but is public and reports to an
	 * ITalraTorExitCallbackListener, such as the one returned by
	 * TalraTorExitCallback.getTalraTorCallback.
	 */
	public static void showMySDKExitConfirmDialog(final Activity activity, final ITalraTorExitCallbackListener callback)
	{
		/** This function will ask player whether they really want to exit.
		 */
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						Log.i(Consts.MY_BILLING_LOG_TAG, "Player wants to exit.");
						callback.onConfirmExit();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						Log.i(Consts.MY_BILLING_LOG_TAG, "Player doesn't want to exit.");
						callback.onCancelExit();
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE));
		builder.setMessage(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_EXIT_DIALOG_TEXT));
		builder.setPositiveButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_YES), dialogClickListener);
		builder.setNegativeButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_NO), dialogClickListener);

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				builder.show();
			}
		});
	}
}
