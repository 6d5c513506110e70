/*
 * Builds the Settings singleton, logs device info and asks for remote settings when online. It
 * then opens the next screen and finishes without an animation. Any exception from startApp is
 * logged and passed to ExceptionHandler, so it does not escape onCreate.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talrator.common.Consts.Operators;

public class MyStartActivity extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this,"\u846b\u82a6\u4fa0\u4e09\u697c\uff1awww.huluxia.com             \u3010ABC\u3011\u5c0f\u660e" , Toast.LENGTH_LONG).show();  
		try {
			startApp();
		} catch (ClassNotFoundException e) {
			// Thrown by Class.forName when the chosen screen's class name can't be found.
			Log.e("MySDK Common Java", "Could not load next Activity. " + e.getLocalizedMessage());
			ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", e, true);
		}
		catch(Exception e) {
			Log.e("MySDK Common Java", "Mysterious Exception when loading next Activity. " + e.getLocalizedMessage());
			ExceptionHandler.HandleException(MyStartActivity.class.getName(), "onCreate", e, true);
		}
	}
	
	/**
	 * Loads settings from manifest and phone. Moves to Splash Screen or Opening Screen.
	 * @throws ClassNotFoundException 
	 */
	protected void startApp() throws ClassNotFoundException {
		// Initialize Singleton Settings and send app settings from manifest.
		new Settings(this);
		
		// Log some info about device.
		Log.i("MySDK Common Java", "{\"device\" : " + new MyPhoneInfo().toJSON() + "}");
		
		Intent intent;
		// Without a connection no remote settings are requested, so the defaults, manifest values
		// and stored values loaded by the Settings constructor decide the next screen.
		if(MyPhoneInfo.hasInternetConnection(this)) {
			new StartUp().getSettings(this);
		}
		// Both conditions must hold: for example, screens set to OpenAndExit with operator None
		// still takes the else branch, which opens the opening screen of Operators.None.
		if(Settings.Instance.showOpeningScreen() && !Operators.None.equals(Settings.Instance.getOperator())) {
			Log.i("MySDK Common Java", "Moving from MyStartActivity to " + Settings.Instance.getOperator().getOpeningScreen());
			Log.i("MySDK Common Java", "Operators.None: " + Operators.None.toString() + " Current: " + Settings.Instance.getOperator().toString());
			Log.i("MySDK Common Java", "Screens start up: " + Settings.Instance.showOpeningScreen());
			intent = new Intent(this, Class.forName(Settings.Instance.getOperator().getOpeningScreen()));
		}
		else {
			Log.i("MySDK Common Java", "Moving from MyStartActivity to MySplashScreen");
	        intent = new Intent(this, Class.forName(Operators.None.getOpeningScreen()));
		}
        startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing Back on the next screen
        // doesn't return here.
        finish();
        overridePendingTransition(0, 0);
	}
}
