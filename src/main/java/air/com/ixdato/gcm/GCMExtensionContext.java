/*
 * Gives the runtime the extension's function table, mapping the names ActionScript calls to new
 * FREFunctions instances. When the runtime disposes this context, it also clears the shared static
 * context in Extension.
 */
package air.com.ixdato.gcm;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class GCMExtensionContext extends FREContext
{
	private static String	TAG	= "gcmContext";

	@Override
	public void dispose()
	{
		Extension.FRE_CONTEXT = null;
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Log.d( TAG, "GCMExtensionContext.getFunctions" );

		// A new map of new function objects is built on each call. The keys must match, character
		// for character, the names the ActionScript side passes when calling.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "initialise", new FREFunctions.Initialise() );
		functionMap.put( "registerPush", new FREFunctions.Register() );
		functionMap.put( "unregisterPush", new FREFunctions.Unregister() );
		functionMap.put( "localNotification", new FREFunctions.LocalNotification() );
		functionMap.put( "setIsAppInForeground", new FREFunctions.SetIsAppInForeground() );

		return functionMap;
	}
}
