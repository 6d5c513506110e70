package air.com.ixdato.gcm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.util.Base64;

import com.elsarix.extension.util.devicehelper.Resources;
import com.google.android.gcm.GCMRegistrar;
import com.ixdato.gcm.LocalBroadcastReceiver;

import java.security.MessageDigest;

/**
 * Static functions of our library for calling from other contexts within the same application
 */
public class StaticFunctions
{
	/**
	 * Recurrence codes passed as plain ints; only NONE is public, so other callers pass the
	 * numbers directly.
	 */
	public static int RECURRENCE_NONE = 0;
	private static int RECURRENCE_DAY = 1;
	private static int RECURRENCE_WEEK = 2;
	private static int RECURRENCE_MONTH = 3;
	private static int RECURRENCE_YEAR = 4;



    /**
     *
     * @param projectId	The GCM portal project ID from the google APIs
     *
     * Note that this function stores the GCM project ID as a static parameter for use in this extension
     */
    public static void Initialise(Context context, String projectId)
    {
    	Extension.DLog("GCM.StaticFunctions.Initialise, projectId: "+projectId);
    	Extension._PROJECT_ID = projectId;

    	// Looks the icon up by name at run time, since the drawable's id depends on the host
    	// application's package.
    	Extension._ICON = Resources.getResourceIdByName(context.getPackageName(), "drawable", "icon");
    }


    /**
     * Prints the key hash of each app signature to the log
     * @param context
     */
    public static void KeyHashThings(Context context)
    {
	    // Any lookup or digest failure is swallowed, so this only ever affects logging.
	    try
	    {
	    	String pkg = context.getApplicationContext().getPackageName();

	        // GET_SIGNATURES fills info.signatures, which the loop below reads.
	        PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);

	        for( Signature signature : info.signatures )
	        {
	            // Each signature is hashed separately, so an app signed with several keys logs one
	            // hash per key.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            String log = "KeyHash: " + Base64.encodeToString( md.digest(), Base64.DEFAULT) + " for " + pkg;
	            Extension.DLog( log );
	        }
	    }
	    catch( Exception e )
	    {
	    }
    }



    /**
     * Creates a query to a broadcast receiver after a delay to do an AIR local notification
     * @param title			Using string because no bridge to AIR
     * @param message		Using string because no bridge to AIR
     * @param soundPath		Using string because no bridge to AIR
     * @param context		Current activity
     * @param delayedMillis	Adjust the time to start the notification
     */
    public static void LocalNotification(String title, String message, String soundPath, Context context )
    {
    	LocalNotification( title, message, soundPath, context, 0, RECURRENCE_NONE );
    }
    public static void LocalNotification(String title, String message, String soundPath, Context context, long delayedMillis, int repeats )
    {
    	// A null message schedules nothing; a null title is allowed and simply left out of the
    	// extras.
    	if( message!=null )
    	{
			// Wall-clock time, matching RTC_WAKEUP; a delay of 0 fires as soon as the alarm
			// manager allows.
			long when = System.currentTimeMillis() + delayedMillis;

	    	Intent intent = new Intent( context, LocalBroadcastReceiver.class );
	    	if( title!=null ) intent.putExtra( "contentTitle", title );
	    	intent.putExtra( "contentText", message );
	    	intent.putExtra( "soundPath", soundPath );

	    	// fixed request code, so a new notification replaces the previously scheduled one
	    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12546, intent, PendingIntent.FLAG_UPDATE_CURRENT );
	        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        // Cancelling first clears any alarm already tied to this PendingIntent, so switching
	        // between one-shot and repeating leaves only the new schedule.
	        alarmManager.cancel(pendingIntent);
	        if( repeats==RECURRENCE_DAY )
	        {
	        	alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, pendingIntent );
	        }
	        else if( repeats==RECURRENCE_WEEK )
	        {
	        	alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY*7, pendingIntent );
	        }
	        else if( repeats==RECURRENCE_MONTH )
	        {
	        	// The month interval is a twelfth of 365 days, not a calendar month, so the fire
	        	// time drifts against calendar dates.
	        	alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY*365/12, pendingIntent );
	        }
	        else if( repeats==RECURRENCE_YEAR )
	        {
	        	alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY*365, pendingIntent );
	        }
	        else
	        {
	        	// Any recurrence value not listed above, including RECURRENCE_NONE, schedules a
	        	// single alarm.
	        	alarmManager.set( AlarmManager.RTC_WAKEUP, when, pendingIntent );
	        }
	        Extension.DLog("setting params "+intent.getExtras()+" to run at "+Long.toString(when));
    	}
    	else
    	{
    		Extension.DLog("cannot set local notification, not enough params");
    	}
    }


    public static void Register(final Context context)
    {
    	Extension.DLog("GCM.StaticFunctions.Register");

        final String token = GCMRegistrar.getRegistrationId(context);
    	Extension.DLog("Current token '"+token+"'");
        // An empty token means no registration exists yet; registration then completes
        // asynchronously through the GCM callbacks.
        if( token.equals("") )
        {
            // No token stored yet, so register with GCM
            GCMRegistrar.register(context, Extension.getProjectId());
        }
        else if( GCMRegistrar.isRegisteredOnServer( context ) )
        {
        	// we have a token and we are already set up on the server
        	Extension.SendTokenBack( token );
        }
        else
        {
        	// we have a token but not set up on the server
            // send it again, but not in the UI thread
        	mRegisterTask = new AsyncTask<Void, Void, Void>()
            {
	            @Override
	            protected Void doInBackground(Void... params)
	            {
               		Extension.SendTokenBack( token );
	                return null;
	            }

	            @Override
	            protected void onPostExecute(Void result)
	            {
	                // Runs on the UI thread after the send completes, releasing the reference.
	                mRegisterTask = null;
	            }
	        };
	        mRegisterTask.execute(null, null, null);
        }
    }

    static private AsyncTask<Void, Void, Void> mRegisterTask;

    public static void SetIsAppInForeground(boolean isAppInForeground)
    {
    	Extension.DLog("GCM.StaticFunctions.SetAppIsInforeground: "+isAppInForeground);
    	Extension.isInForeground = isAppInForeground;
    }

    public static void Unregister( Context c )
    {
    	Extension.DLog("GCM.StaticFunctions.Unregister" );
        GCMRegistrar.unregister( c );
    }

    static void switchTo( Activity from, Class<?> to )
    {
    	Intent intent = new Intent( from, to );
    	intent.setAction(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	// REORDER_TO_FRONT brings an existing instance forward instead of starting a second one.
    	intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
    	from.startActivity(intent);
    }
}
