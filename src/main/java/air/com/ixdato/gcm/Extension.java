/*
 * Holds process-wide static state for the extension: the current FREContext, a debugger flag, a
 * foreground flag, and lazily cached project id, entry class and icon id. Every message helper
 * funnels into SendMessageBack. It logs to logcat and, while a context is set, dispatches a status
 * event under the given code. createContext sets that context, and dispose on either the extension
 * or the context clears it.
 */
package air.com.ixdato.gcm;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.util.devicehelper.Resources;

public class Extension implements FREExtension
{
	private static String TAG = "gcmExtension";
	
	public static FREContext	FRE_CONTEXT	= null;
	
	/**
	 * Boxed flag set by the initialise function; it is null until then, and callers treat null as
	 * false.
	 */
	public static Boolean 		DEBUGGER;
	
	public static boolean  isInForeground	=	false;

	public static String	    _PROJECT_ID	= null;
	public static Class<?>		_ENTRY_CLASS= null;
	public static int			_ICON		= -1;
	
	public static void DLog( String msg )
	{
		SendMessageBack( "DEBUG", msg );
	}

	public static boolean SendErrorBack( String error )
	{
		return SendMessageBack( "ERROR", error );
	}

	/**
	 * Sends the message back to the application
	 */
	public static boolean SendMessageBack( String code, String msg )
	{
		// Returns true only when a context was present and the dispatch threw nothing; the message
		// is logged either way.
		boolean status = false;

		if ( FRE_CONTEXT != null )
			status = true;

		try
		{
			// Prefixing the empty string lets a null msg be logged as the text "null".
			Log.d( TAG, "" + msg );
			if ( status )
				FRE_CONTEXT.dispatchStatusEventAsync( code, msg );
		}
		catch ( Exception ex )
		{
			status = false;
		}

		return status;
	}

	public static boolean SendRecoverableErrorBack( String message )
	{
		return SendMessageBack( "RECOVERABLE_ERROR", message );
	}

	public static boolean SendTokenBack( String token )
	{
		return SendMessageBack( "TOKEN_SUCCESS", token );
	}

	public static Context getAppContext(FREContext context)
	{
		return context.getActivity();
	}
	
    /**
     * Resolves and caches the application's AppEntry class.
     */
    public static Class<?> getEntryClass( Context context )
    {
            // A failed lookup leaves the cache null, so every later call retries Class.forName.
            // The name tried is the package name plus ".AppEntry", e.g. a.b.AppEntry for package
            // a.b.
            if ( _ENTRY_CLASS == null )
            {
                    try
                    {
                            _ENTRY_CLASS = Class.forName( context.getApplicationContext().getPackageName() + ".AppEntry" );
                    }
                    catch ( Exception ex )
                    {
                    	  DLog( ex.getMessage() );
                    }
            }
            return _ENTRY_CLASS;
    }

    /**
     * Resolves and caches the "icon" drawable resource id.
     */
    public static int getIcon( Context context )
    {
            // -1 marks the id as not yet resolved; any other value is returned without a new
            // lookup.
            if ( -1 == _ICON )
            {
                    _ICON = Resources.getResourceIdByName(context.getApplicationContext().getPackageName(), "drawable", "icon");
            }
            return _ICON;
    }
	
	public static String getProjectId()
	{
		// Falls back to a fixed string whenever no project id has been stored.
		if ( _PROJECT_ID != null )
		{
			return _PROJECT_ID;
		}
		else
		{
			return "YOUR_GCM_PROJECT_ID";
		}
	}

    @Override
	public FREContext createContext(String extId)
	{
		Log.d( TAG, "GCMExtension.createContext extId: " + extId );
		// Assigns and returns in one step, so the static helpers can dispatch as soon as the
		// runtime holds the context.
		return FRE_CONTEXT = new GCMExtensionContext();
	}

    @Override
	public void dispose()
	{
		Log.d( TAG, "GCMExtension.dispose" );
		// After this, SendMessageBack returns false and only logs until a new context is set.
		FRE_CONTEXT = null;
	}

    @Override
	public void initialize()
	{
		Log.d( TAG, "GCMExtension.initialize" );
		Log.d( TAG, "ANE (Java) Version 00.02" );
	}

	public static String	NOTIFICATION_PATH;
}
