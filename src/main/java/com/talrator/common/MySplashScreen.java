/*
 * Shows a black full-screen layout with one drawable centered in it, then opens the game activity
 * once the splash timeout from Settings has passed. Settings.Instance must already exist before
 * onCreate, because the timeout is read there and the delayed task reads the JSON flag and the
 * game activity name. The delayed task runs on the main thread through the handler field, which
 * onDestroy clears, and a static flag keeps the game activity from being started twice.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Splash screen. It is launched from MyStartActivity, which is started 
 * in application entry point. This screen is shown for the splash timeout
 * given in settings.
 */
public class MySplashScreen extends Activity {
	/**
	 * Static, so all instances share it. onCreate clears it and the first delayed task to run sets
	 * it, so a later task with no onCreate in between finishes without starting the game again.
	 */
	private static boolean isNextStarted = false;
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNextStarted = false;
		// Black UI
		
		ImageView imageView = new ImageView(this);
		
		// Get image in black box.
        imageView.setImageResource(getResources().getIdentifier("my_transparent", "drawable",
                getPackageName()));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Converts the dp margin to pixels for this screen: for example, 10 dp at density 2.0
        // gives 20 px, and the cast drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Consts.SPLASH_IMAGE_MARGIN_DP,
                getResources().getDisplayMetrics());
        imageParams.setMargins(pad, pad, pad, pad);
        imageView.setLayoutParams(imageParams);

        RelativeLayout screen = new RelativeLayout(this);
        screen.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        screen.setBackgroundColor(Color.BLACK);
        screen.addView(imageView);

        // Load game related splash screen.
        setContentView(screen);
		
    	// The delay comes from getSplashTimeOut, which falls back to 2000 ms when the stored value
    	// isn't a number.
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
		        Log.i("MySDK Common Java", "Splash Screen time is over. Moving to Activity set in AndroidManifest.xml meta-data 'com_talrator_game_activity'");
	        
        		Intent intent;
				try {
					// Settings are written to the phone here only when server JSON has been
					// applied to them.
					if(Settings.Instance.isJsonRead()) {
						Log.i("MySDK Common Java", "JSON data is received and in use. Going to save settings to phone.");
						Settings.Instance.saveToPhone(MySplashScreen.this);
					}
					intent = new Intent(MySplashScreen.this
							, Class.forName(Settings.Instance.getGameActivityName()));
					if(!isNextStarted) {
						isNextStarted = true;
						startActivity(intent);
					}
				} catch (Exception e) {
					Log.e("MySDK Common Java", "Problems launching Game Activity.");
					ExceptionHandler.HandleException(MySplashScreen.class.getName(), "onCreate", e, true);
				}
		        // Also runs after the catch, so the splash closes even when the game activity
		        // class can't be loaded. The zero transition then removes the exit animation.
		        finish();
		        overridePendingTransition(0, 0);
			}
		}, Settings.Instance.getSplashTimeOut());
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash screen early starts nothing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
