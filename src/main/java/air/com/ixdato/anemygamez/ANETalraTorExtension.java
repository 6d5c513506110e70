/*
 * Acts as the native-extension entry point. The runtime calls createContext, which builds an
 * ANETalraTorExtensionContext and keeps it in a static field. The static helpers DLog and
 * SendMessageBack use that field to push status events to the ActionScript side. Before
 * createContext has run, both helpers can only write to the Android log.
 */
package air.com.ixdato.anemygamez;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ANETalraTorExtension implements FREExtension {

	// static access to context so that functions can send data
	// back to AS Layer
	private static ANETalraTorExtensionContext sContext; 
	
	/**
	 * Dispatches msg as a "MESSAGE" status event while a context exists, and writes it to logcat
	 * under the "ANETalraTor" tag in every case.
	 */
	public static void DLog( String msg ) {
		if ( sContext != null ) {
            sContext.dispatchStatusEventAsync( "MESSAGE", msg );
		}
		Log.i( "ANETalraTor", msg );
	}
 
	     /**
	      * Sends the message back to the application
	      */
	     public static boolean SendMessageBack( String code, String msg )
	     {
	             // status tells whether a context exists and is also the return value, so false
	             // means the message reached only logcat.
	             boolean status = false;
	 
	             if ( sContext != null )
	             {
	                     status = true;
	             }
	 
	             if ( status )
	             {
	                     Log.d( "ANEVendor " + code, String.valueOf( msg ) );
	                     sContext.dispatchStatusEventAsync( code, msg );
	             }
	             else
	             {
	                     // With no context, a null code or msg is not logged as given; a fixed
	                     // error line goes through DLog instead, which can then only log.
	                     if ( code != null && msg != null )
	                     {
	                             Log.d( "ANEVendor " + code, msg );
	                     }
	                     else
	                     {
	                             DLog("ANEVendor error in SendMessageBack");
	                     }
	             }
	 
	             return status;
	     }

	@Override
	public FREContext createContext(String extId)
	{
		DLog( "ANETalraTorExtension createContext extId: " + extId );
		// Each call replaces the static context, so the helpers dispatch to the context created
		// most recently.
		sContext = new ANETalraTorExtensionContext();
		return sContext;
	}
 
	@Override
	public void dispose()
	{
		DLog( "ANETalraTorExtension dispose" );
	}
	
	@Override
	public void initialize()
	{
		DLog( "ANETalraTorExtension initialize" );
	}

}
