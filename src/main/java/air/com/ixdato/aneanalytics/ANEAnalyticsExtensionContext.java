/*
 * Exposes native analytics and cloud-sync functions to the AIR runtime. getFunctions maps each
 * string name to a function object, and the runtime invokes that object with an array of FREObject
 * arguments. Every function extends one base class whose final call runs innerCall and then
 * returns the returnObject field, which only AwsGet sets. Arguments are read by position through
 * helpers that log conversion errors and fall back to null, false or 0, then handed to
 * StaticFunctions. Session start and end and setting the user id run that work on AsyncTask
 * background threads.
 */
package air.com.ixdato.aneanalytics;

import android.app.Activity;
import android.os.AsyncTask;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class ANEAnalyticsExtensionContext extends FREContext
{
	/**
	 * Each name is a key in the map built by getFunctions, so renaming one changes the name the
	 * ActionScript side must call.
	 */
	public static final String INITIALISE            	= "initialise";
	public static final String START_SESSION         	= "startSession";
	public static final String END_SESSION           	= "endSession";
	public static final String SET_UID               	= "setUid";
	public static final String SET_GENDER        	  	= "setGender";
	public static final String ADD_FACEBOOK       		= "addFacebook";
	public static final String ADD_GOOGLEPLAY     		= "addGooglePlay";
	public static final String LOG_EVENT             	= "logEvent";
	public static final String LOG_MONETISATION_EVENT	= "logMonetisationEvent";

	/**
	 * AWS
	 */
	public static final String AWS_SYNC		= "awsSync";
	public static final String AWS_GET		= "awsGet";
	public static final String AWS_PUT		= "awsPut";

	public ANEAnalyticsExtensionContext()
	{
		ANEAnalyticsExtension.DLog("AnalyticsContext<constructor>");
	}

	@Override
	public void dispose()
	{
		ANEAnalyticsExtension.DLog("AnalyticsContext.dispose");
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		ANEAnalyticsExtension.DLog("AnalyticsContext.getFunctions");

		// A fresh map with new function instances is built on every call, so no state is shared
		// between maps.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put(INITIALISE, 	             new Initialise());
		functionMap.put(START_SESSION,	             new SessionStart());
		functionMap.put(END_SESSION,	             new SessionEnd());
		functionMap.put(SET_UID,		             new SetUid());
		functionMap.put(SET_GENDER,		             new SetGender());
		functionMap.put(ADD_FACEBOOK,      	         new AddFacebookLogin());
		functionMap.put(ADD_GOOGLEPLAY,      	     new AddGooglePlayLogin());
		functionMap.put(LOG_EVENT,			         new LogEvent());
		functionMap.put(LOG_MONETISATION_EVENT,      new LogMonetisationEvent());
		functionMap.put(AWS_SYNC,					 new AwsSync());
		functionMap.put(AWS_GET,					 new AwsGet());
		functionMap.put(AWS_PUT,					 new AwsPut());

		return functionMap;
	}

	/**
	 * returnObject lives as long as its function instance, so a value set by one call stays there
	 * until a later call overwrites it.
	 */
	private static class FREFunctionImplementation implements FREFunction
	{
		protected FREObject returnObject = null;

		protected void innerCall(FREContext freContext, FREObject[] args) {}

		/**
		 * Being final, call forces subclasses to do their work in innerCall and report a result
		 * only through returnObject.
		 */
		@Override
		public final FREObject call(final FREContext freContext, final FREObject[] args)
		{
			innerCall(freContext, args);
			return returnObject;
		}
	}

	public static class AwsPut extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			// Arguments are dataset name, key and value at indexes 0, 1 and 2; this writes through
			// the sync client that Initialise creates, and awsSync with the same dataset name is
			// what runs the synchronize.
			StaticFunctions.putData(StringFromFREArray(args), StringFromFREArray(args, 1), StringFromFREArray(args, 2));
		}

	}

	public static class AwsGet extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			try
			{
				// Index 0 is the dataset name and index 1 the key; the looked-up string is wrapped
				// as an FREObject and returned to the caller through returnObject.
				returnObject = FREObject.newObject(StaticFunctions.getData(StringFromFREArray(args), StringFromFREArray(args, 1)));
			}
			catch (FREWrongThreadException e)
			{
				ANEAnalyticsExtension.ELog("AwsGet - error getting data", e);
			}
		}

	}

	public static class AwsSync extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			// Index 0 names the dataset; StaticFunctions.syncData resolves conflicts with
			// last-writer-wins and logs the outcome.
			StaticFunctions.syncData(StringFromFREArray(args));
		}

	}


	public static class Initialise extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.Initialise");
			// Fills the static fields of StaticFunctions; before this runs, the AWS get, put and
			// sync calls have no sync client, while event logging still reaches Flurry and skips
			// the AWS part.
			StaticFunctions.Initialise(freContext.getActivity(),
					StringFromFREArray(args), // Flurry API Key
					StringFromFREArray(args, 1), // AWS account ID
					StringFromFREArray(args, 2), // AWS Identity Pool ID
					StringFromFREArray(args, 3), // AWS auth role
					StringFromFREArray(args, 4), // AWS unauth role
					StringFromFREArray(args, 5)); // AWS app ID
		}
	}

	public static class SessionStart extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.SessionStart");
			// FREObjects and the activity are read here on the calling thread, before the task
			// starts, because FRE objects may only be accessed from the thread the runtime called
			// on.
			final boolean debug = BooleanFromFREArray(args);

			// Only params[0], the activity, is read in the background; the two trailing nulls in
			// execute are ignored.
			new AsyncTask<Activity, Void, Void>()
			{
				@Override
				protected Void doInBackground(final Activity... params)
				{
					StaticFunctions.SessionStart(params[0], debug);
					return null;
				}
			}.execute(freContext.getActivity(), null, null);
		}
	}

	public static class SessionEnd extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.SessionEnd");

			new AsyncTask<Activity, Void, Void>()
			{
				@Override
				protected Void doInBackground(final Activity... params)
				{
					StaticFunctions.SessionEnd(params[0]);
					return null;
				}
			}.execute(freContext.getActivity(), null, null);
		}
	}

	public static class SetUid extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.SetUid");

			// The user id string is converted in the execute argument, on the calling thread, and
			// only the plain String crosses to the background task.
			new AsyncTask<String, Void, Void>()
			{
				@Override
				protected Void doInBackground(final String... params)
				{
					StaticFunctions.SetUid(params[0]);
					return null;
				}

			}.execute(StringFromFREArray(args));
		}
	}

	public static class SetGender extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.SetGender");
			// Passes the first byte of the string's default-charset encoding, so "m" gives 109; an
			// empty string makes index 0 out of range and a null string throws.
			StaticFunctions.SetGender(StringFromFREArray(args).getBytes()[0]);
		}
	}

	public static class AddFacebookLogin extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.AddFacebookLogin");
			StaticFunctions.AddFacebookLogin(StringFromFREArray(args));
		}
	}

	public static class AddGooglePlayLogin extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.AddGooglePlayLogin");
			StaticFunctions.AddGooglePlayLogin(StringFromFREArray(args));
		}
	}

	public static class LogEvent extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			try
			{
				Map<String, String> paramMap = new HashMap<String, String>();
				String eventName             = null;

				try
				{
					eventName = StringFromFREArray(args);

					// args[1] must be an array of two-element [key, value] arrays, e.g.
					// [["level","3"],["mode","easy"]] gives {level=3, mode=easy}; a repeated key
					// keeps its last value.
					FREArray params = (FREArray)args[1];

					for (int i = 0; i < params.getLength(); i++)
					{
						FREArray subArray = (FREArray)params.getObjectAt(i);
						paramMap.put(subArray.getObjectAt(0).getAsString(), subArray.getObjectAt(1).getAsString());
					}
				}
				catch (Exception e)
				{
					ANEAnalyticsExtension.DLog("AnalyticsContext.LogEvent - Error");
					ANEAnalyticsExtension.DLog("AnalyticsContext.LogEvent " + e + " " + e.getMessage() + " " + e.getLocalizedMessage());
				}

				if (eventName != null)
				{
					// StaticFunctions then records "3" as the metric 3.0 and "easy" as an
					// attribute on the AWS event.
					StaticFunctions.LogEvent(eventName, paramMap);
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	public static class LogMonetisationEvent extends FREFunctionImplementation
	{
		@Override
		public void innerCall(final FREContext freContext, final FREObject[] args)
		{
			ANEAnalyticsExtension.DLog("AnalyticsContext.LogMonetisationEvent");
			// Reads indexes 0, 1, 3 and 5 as product id, transaction id, formatted price and
			// quantity, skipping 2 and 4; a quantity of 0 or less is recorded as 1.
			StaticFunctions.LogMonetisationEvent(StringFromFREArray(args), StringFromFREArray(args, 1), StringFromFREArray(args, 3), DoubleFromFREArray(args, 5));
		}
	}

	private static String StringFromFREArray(FREObject[] args)
	{
		return StringFromFREArray(args, 0);
	}

	/**
	 * Type, state and thread errors are logged and yield null, but an index past the end of args
	 * throws ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	private static String StringFromFREArray(FREObject[] args, int index)
	{
		String stringVal = null;

		try
		{
			stringVal = args[index].getAsString();
		}
		catch (IllegalStateException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}
		catch (FRETypeMismatchException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}
		catch (FREInvalidObjectException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}
		catch (FREWrongThreadException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}

		return stringVal;
	}

	private static boolean BooleanFromFREArray(FREObject[] args)
	{
		return BooleanFromFREArray(args, 0);
	}

	/**
	 * Any conversion error yields false, so a bad debug flag starts the session without verbose
	 * Flurry logging.
	 */
	private static boolean BooleanFromFREArray(FREObject[] args, int index)
	{
		boolean booleanVal = false;

		try
		{
			booleanVal = args[index].getAsBool();
		}
		catch (IllegalStateException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}
		catch (FRETypeMismatchException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}
		catch (FREInvalidObjectException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}
		catch (FREWrongThreadException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "StringFromFREArray ", e);
		}

		return booleanVal;
	}

	/**
	 * A failed read yields 0, which LogMonetisationEvent turns into a quantity of 1.
	 */
	private static double DoubleFromFREArray(FREObject[] args, int index)
	{
		double doubleVal = 0;

		try
		{
			doubleVal = args[index].getAsDouble();
		}
		catch (IllegalStateException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "DoubleFromFREArray ", e);
		}
		catch (FRETypeMismatchException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "DoubleFromFREArray ", e);
		}
		catch (FREInvalidObjectException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "DoubleFromFREArray ", e);
		}
		catch (FREWrongThreadException e)
		{
			android.util.Log.e("ANEAnalyticsExtensionContext", "DoubleFromFREArray ", e);
		}

		return doubleVal;
	}
}
