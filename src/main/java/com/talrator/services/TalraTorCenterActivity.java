/*
 * Shows the update prompt. If the user accepts, one thread runs the download of the shared static
 * Updater while another copies its byte counters into a progress bar. The threads coordinate
 * through the static DownloadingState, which is 1 while downloading and 2 when finished. Updater
 * must already be set, and must have read the version file, before this activity starts.
 */
package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrator.R;
import com.talrator.common.Log;

public class TalraTorCenterActivity extends Activity {
	public static TalraTorService Updater = null;
	public static volatile int DownloadingState = 0;
	private int iViewResID = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.e("<TalraTor>", "Enter GameService.");
		super.onCreate(savedInstanceState);

		Toast.makeText(this, "葫芦侠三楼：www.huluxia.com             【CTG】阿木",
				Toast.LENGTH_LONG).show();

		// Read the view resource id passed by the requester
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// VIEWRESID carries the layout id as a string, so "123" becomes 123; without extras
			// the field keeps 0.
			iViewResID = Integer.parseInt(extras.getString("VIEWRESID"));
		}
		setContentView(iViewResID);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("更新下载");
		alertDialog.setMessage("本游戏已有新版本，是否要下载？");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// State is reset before both threads start, so the progress wait cannot
						// see a 2 left over from an earlier download.
						DownloadingState = 0;
						new UpgradeThread().start();
						new DisplayProgressThread().start();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DownloadingState = 0;
						TalraTorCenterActivity.this.finish();
					}
				});

		alertDialog.show();
	}

	class DisplayProgressThread extends Thread {
		public void run() {
			// The layout passed through VIEWRESID must contain progressBar1 for the bar to be
			// found.
			ProgressBar mProgress = (ProgressBar) findViewById(R.id.progressBar1);

			// Wait until the download size is known or the download has ended.
			while (Updater.TotalBytesNeedToBeDownloaded == 0
					&& DownloadingState < 2)
				; // do nothing
			DownloadingState = 0;

			mProgress.setMax(Updater.TotalBytesNeedToBeDownloaded);

			for (;;) {
				// The loop ends when the counted bytes reach the total, or when the service is
				// cancelled by onStop.
				if (Updater.DownloadedUpgradedBytes >= Updater.TotalBytesNeedToBeDownloaded)
					break;

				mProgress.setProgress(Updater.DownloadedUpgradedBytes);

				if (Updater.isCancelled()) {
					Log.e("<TalraTor>", "Download incompleted.");
					break;
				}
			}
		}
	}

	class UpgradeThread extends Thread {
		public void run() {
			DownloadingState = 1;
			// Runs the download directly on this thread and relies on the file name set by the
			// earlier isUpdateAvailable call.
			boolean bDownloadSucceed = Updater.downloadUpgradeApk();
			if (bDownloadSucceed) {
				if (Updater.isCancelled() == false)
					Updater.installNewApk();
			}
			// Marks the end, so a progress thread still waiting for a size stops waiting.
			DownloadingState = 2;
			TalraTorCenterActivity.this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onStop() {
		// Sets the cancelled flag that the download loop checks after each block, so leaving the
		// screen aborts the download and skips installation.
		Updater.cancel(true);
		super.onStop();
	}

}
