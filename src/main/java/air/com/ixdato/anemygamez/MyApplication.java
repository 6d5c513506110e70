/*
 * Loads the native library named below when the application process starts, logging before and
 * after so a failed load shows which step it reached.
 */
package air.com.ixdato.anemygamez;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application{
	
	@Override public void onCreate()
	{
		Log.d( getApplicationContext().getPackageName(), this.getClass() + " onCreate, before" );
		System.loadLibrary( "megjb" );
		Log.d( getApplicationContext().getPackageName(), this.getClass() + " onCreate, after" );
	}

}
