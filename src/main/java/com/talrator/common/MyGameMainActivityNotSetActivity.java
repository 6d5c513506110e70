/*
 * Fallback activity shown when no main game activity is configured. It displays a toast, then
 * fills the screen with black and centres a text telling the developer how to set their own
 * activity in the manifest settings.
 */
package com.talrator.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MyGameMainActivityNotSetActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Toast.makeText(this, "葫芦侠三楼：www.huluxia.com             【ABC】示例用户", Toast.LENGTH_LONG).show();
		
		TextView text = new TextView(this);
		text.setText("This is TalraTor default Activity.\r\n\r\nIf you see this, please set your own Main Activity.\r\n\r\nAndroidManifest.xml --> meta-data 'com_talrator_mysdk_settings' add 'game_activity=full-path-to-main-activity'");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Converts 10 dp to pixels for the current screen density, so the margin looks the same on
		// every screen; at density 2.0 it becomes 20 px.
		int textViewMarginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		params.setMargins(textViewMarginDp, textViewMarginDp, textViewMarginDp, textViewMarginDp);
		text.setLayoutParams(params);
		
		RelativeLayout layout = new RelativeLayout(this);
		// The layout fills its parent, so the black background covers the whole window and
		// CENTER_IN_PARENT puts the text in the middle of the screen.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.BLACK);
		layout.addView(text);
		
		this.setContentView(layout);
	}
	
}
