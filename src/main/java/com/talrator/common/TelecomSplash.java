/*
 * Shows a centred logo on a white full-screen layout, then waits
 * Settings.Instance.getSplashTimeOut milliseconds. After the wait it saves settings if JSON was
 * read and starts the activity named by Consts.Operators.None.getOpeningScreen. The delayed step
 * runs through the handler and finishes the splash with no transition animation. onDestroy cancels
 * it.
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

public class TelecomSplash extends Activity 
{   
	/**
	 * Static, so every instance shares it and the next activity is started at most once; onCreate
	 * resets it so each new splash may start it once.
	 */
	private static boolean isNextStarted = false;
	/**
	 * Created on the main thread, so the delayed runnable runs there too and may start activities
	 * and finish.
	 */
	private final Handler handler = new Handler();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {       
        super.onCreate(savedInstanceState);  
        
        isNextStarted = false;
        
        ImageView img = new ImageView(this);
        
        // The logo is looked up by resource name at run time rather than by a compiled ID.
        img.setImageResource(getResources().getIdentifier("e_game_logo", "drawable", getPackageName()));
                
        RelativeLayout.LayoutParams params = 
                new RelativeLayout.LayoutParams(
                	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        // Converts dp to pixels for the screen density; for example, 20 dp at density 2.0 gives 40
        // px.
        int marginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Consts.SPLASH_IMAGE_MARGIN_DP, 
        		getResources().getDisplayMetrics());        
        
        params.setMargins(marginDp, marginDp, marginDp, marginDp);
        
        img.setLayoutParams(params);
                
        RelativeLayout myLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = 
                new RelativeLayout.LayoutParams(
                	RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        myLayout.setLayoutParams(layoutParams);
        
        myLayout.setBackgroundColor(Color.WHITE);
        
        myLayout.addView(img);
        
        setContentView(myLayout);
        
        
        handler.postDelayed(new Runnable(){
            public void run() {
            	Log.i("MySDK Common Java", "Telecom Splash Screen time is over. Moving to " + Consts.Operators.None.getOpeningScreen());
            	
            	try
            	{
                	if (Settings.Instance.isJsonRead())
                	{
                		Log.i("MySDK Common Java", "JSON data is received and in use. Going to save settings to phone.");
                		Settings.Instance.saveToPhone(TelecomSplash.this);            		
                	}
            	
	    		    // Class.forName throws if the name does not resolve, which skips the start but
	    		    // still reaches finish below.
	    		    Intent mainIntent = new Intent(TelecomSplash.this, Class.forName(Consts.Operators.None.getOpeningScreen()));
	    		    if (!isNextStarted)
	    		    {
	    		    	isNextStarted = true;
	    		    	TelecomSplash.this.startActivity(mainIntent);
	    		    }
            	}
            	catch(Exception e)
            	{
            		Log.e("MySDK Common Java", "Problems launching Game Activity.");
    				ExceptionHandler.HandleException(TelecomSplash.class.getName(), "onCreate", e, true);
            	}
    		    
    		    // Runs whether or not the start succeeded, so the splash does not outlive its
    		    // timeout.
    		    TelecomSplash.this.finish();
    		    TelecomSplash.this.overridePendingTransition(0, 0);
            }
        }, Settings.Instance.getSplashTimeOut());        
    }    

    @Override
    protected void onDestroy()
    {
        // Leaving the splash screen early starts nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
