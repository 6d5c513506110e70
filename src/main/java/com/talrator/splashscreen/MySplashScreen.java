package com.talrator.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the layout for a fixed delay, then starts the package's AppEntry activity and closes
 * itself.
 */
public class MySplashScreen extends Activity {
    private static int SPLASH_TIME_OUT = 3000;
    private final Handler handler = new Handler();
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, so a missing "my_splash_activity" layout
        // yields id 0 and setContentView fails.
        setContentView( getResources().getIdentifier("my_splash_activity", "layout", getApplicationContext().getPackageName()) );
        
        handler.postDelayed(new Runnable() {
 
            /*
             * Showing splash screen with a timer.
             */
 
            @Override
            public void run() {
                // This method will be executed once the timer is over
                //Try to get AppEntry 
            	try {
        			// The target class name is built from the package name; if no AppEntry class
        			// exists, the exception is only printed and finish() still closes the splash.
        			startActivity(new Intent(MySplashScreen.this, Class.forName(getApplicationContext().getPackageName() +".AppEntry")));
        		} catch (ClassNotFoundException e) {
        			e.printStackTrace();
        		}
                
 
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen early starts nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
