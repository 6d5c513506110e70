package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.talrator.R;

public class UpgradeActivity extends Activity {

	private void returnResult(String prm) {
		Intent data = new Intent();
		data.putExtra("Result", prm);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameservice);
		AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
		alertDialog1.setTitle("更新下载");
		alertDialog1.setMessage("本游戏已有新版本，是否要下载？");
		alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "是", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						returnResult("y");
						UpgradeActivity.this.finish();
					}
				});
		alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE, "否", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						returnResult("n");
						UpgradeActivity.this.finish();
					}
				});
		alertDialog1.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
