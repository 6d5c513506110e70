/*
 * Asks the user whether to download a new version and reports the answer to the activity that
 * started this one for a result. Either button sends "y" or "n" in the "Result" extra with
 * RESULT_OK, then closes the screen.
 */
package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.talrator.R;

public class UpgradeActivity extends Activity {

	private void returnResult(String result) {
		Intent data = new Intent();
		// The starting activity reads this string from the returned Intent in onActivityResult.
		data.putExtra("Result", result);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameservice);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("更新下载");
		alertDialog.setMessage("本游戏已有新版本，是否要下载？");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						returnResult("y");
						UpgradeActivity.this.finish();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						returnResult("n");
						UpgradeActivity.this.finish();
					}
				});
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
