/*
 * Implements the functions that ActionScript calls through the extension. Each one is an
 * FREFunction whose call delegates to innerCall and returns null, so results reach the caller only
 * as status events sent through Extension. Arguments are read from the FREObject array, and
 * conversion failures are logged or printed rather than thrown. The work is then handed to
 * StaticFunctions or LocalNotificationService together with the context's activity.
 */
package air.com.ixdato.gcm;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.ixdato.gcm.LocalNotificationService;

public class FREFunctions
{
	public static class Initialise extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			Extension.DLog( "FREFunctions.Initialise" );

			// Stays null if argv[0] is missing or not a string, which skips initialisation below.
			// If argv[0] is read but argv[1] fails, initialisation still proceeds and DEBUGGER
			// keeps its earlier value.
			String projectId = null;

			try
			{
				projectId = argv[0].getAsString();
				Extension.DEBUGGER = argv[1].getAsBool();
			}
			catch ( Exception e )
			{
				Extension.DLog( "Wrong object passed for project id. Object expected : String. Cannot register the device." );
				Extension.DLog( e.getMessage() );
			}

			if ( projectId == null )
			{
				Extension.DLog( "projectId is null. Cannot register the device." );
			}
			else
			{
				// Blocks until a debugger attaches, but only when the caller passed true as the
				// second argument.
				if ( Boolean.TRUE.equals( Extension.DEBUGGER ) )
					Debug.waitForDebugger();
				
				// Points the static helpers at the context that made this call before
				// StaticFunctions starts, so their messages can be dispatched.
				Extension.FRE_CONTEXT = freContext;
				
				StaticFunctions.Initialise( freContext.getActivity(), projectId );
			}
		}
	}

	public static class Register extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			Extension.DLog( "FREFunctions.Register" );
			
			if(Build.MANUFACTURER.equals("Amazon")){
				Extension.DLog( "push notifications disabled on amazon devices, ignoring register" );
			}
			
			StaticFunctions.Register( freContext.getActivity() );
		}
	}

	public static class Unregister extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			Extension.DLog( "FREFunctions.Unregister" );

			StaticFunctions.Unregister( freContext.getActivity() );
		}
	}

	public static class LocalNotification extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			Extension.DLog( "FREFunctions.LocalNotification" );
			
			// On devices reporting the manufacturer string checked here, nothing is shown.
			// Otherwise title and message come from the first two arguments and the rest are
			// optional.
			if(Build.MANUFACTURER.equals("Amazon")){
				Extension.DLog( "push notifications disabled on amazon devices, ignoring local notification" );
			} else {
				String title = null;
				String message = null;
				String soundPath = null;
				long delay = 0;
				int recurrenceType = 0;
				
				try
				{
					title = argv[0].getAsString();
					message = argv[1].getAsString();
					// Optional arguments are read only when present. delay is cast from a double,
					// so 2.9 becomes 2. A call with three arguments gives delay 0 and
					// recurrenceType 0.
					soundPath = argv.length >= 3 ? argv[2].getAsString() : null;
					delay = argv.length >= 4 ? (long)argv[3].getAsDouble() : 0;
					recurrenceType = argv.length >= 5 ? argv[4].getAsInt() : 0;
				} catch (IllegalStateException e) { e.printStackTrace();
				} catch (FRETypeMismatchException e) { e.printStackTrace();
				} catch (FREInvalidObjectException e) { e.printStackTrace();
				} catch (FREWrongThreadException e) { e.printStackTrace();
				} catch ( Exception ex ) { ex.printStackTrace(); }				
	
				Extension.DLog( "title: " + title + ", message: " + message + ", soundPath: " + soundPath + ", delay: " + delay + ", recurrencType: " + recurrenceType );
				
				// A zero delay, including a missing or unreadable delay argument, shows the
				// notification at once. Any other value, negative included, goes to
				// StaticFunctions.LocalNotification with the recurrence type.
				if (0 == delay)
				{
					LocalNotificationService.HandleMessage(freContext.getActivity(), title, message, soundPath);
				}
				else
				{
					StaticFunctions.LocalNotification(title, message, soundPath, freContext.getActivity(), delay, recurrenceType);
				}
			}
		}
	}
	
	public static class SetIsAppInForeground extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			Extension.DLog( "FREFunctions.setIsAppInForeground" );
			
			try
			{
				// getAsBool yields a primitive that is boxed here to fit the AsyncTask parameter
				// type.
				Boolean foreground = argv[0].getAsBool();		
               
                // StaticFunctions.SetIsAppInForeground runs on a background thread, so this call
                // returns before the flag is applied. Exceptions raised there are printed and
                // never reach the caller.
                AsyncTask<Boolean, Void, Void> backgroundTask = new AsyncTask<Boolean, Void, Void>() {
                	
                	@Override
                	protected Void doInBackground(Boolean... params) {        		
                		try {
                			StaticFunctions.SetIsAppInForeground(params[0]);
                		
                		}
                		catch(Exception e)
                		{
                			e.printStackTrace();
                		}
                		return null;
                	}
                	
               
                } ;
                backgroundTask.execute( foreground );
			
			}
			catch (IllegalStateException e) { e.printStackTrace();
			} catch (FRETypeMismatchException e) { e.printStackTrace();
			} catch (FREInvalidObjectException e) { e.printStackTrace();
			} catch (FREWrongThreadException e) { e.printStackTrace();
			}
		}
	}
	
	/**
	 * Logs the string passed as the first argument.
	 */
	public static class Log extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			try
			{
				// Going through Extension.DLog means the text also becomes a DEBUG status event
				// while a context is set.
				Extension.DLog( argv[0].getAsString() );
			}
			catch ( Exception e )
			{
				Extension.DLog( "Error reading permissions" );
			}
		}
	}
	
	
	/**
	 * Base class for every function here: call runs innerCall, then returns returnObject. None of
	 * these subclasses set returnObject, so each returns null to ActionScript.
	 */
	private static class FREFunctionImplementation implements FREFunction
	{
		public FREObject call( FREContext freContext, FREObject[] argv )
		{
			innerCall( freContext, argv );
			return returnObject;
		}

		/**
		 * Empty default, so a subclass that does not override this does nothing when called.
		 */
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
		}

		protected FREObject returnObject = null;
	}
	
	/**
	 * Performs the key hash check.
	 */
	public static class DoKeyHashCheck extends FREFunctionImplementation
	{
		protected void innerCall( FREContext freContext, FREObject[] argv )
		{
			try {
				// Any exception from the check is reduced to a fixed debug message, and its
				// details are not sent.
				StaticFunctions.KeyHashThings( freContext.getActivity() );
			} catch(Exception e) {
				Extension.DLog( "Error KeyHashing Things" );
			}
		}
	}
	

}
