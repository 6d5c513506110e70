package air.com.ixdato.aneanalytics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsConfig;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.monetization.GooglePlayMonetizationEventBuilder;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static entry points for Flurry and the AWS analytics and sync services.
 * 
 */
public class StaticFunctions
{
	/**
	 * The fields are static, so every extension context shares one Flurry key and one set of AWS
	 * clients. Calling Initialise again replaces them.
	 */
	private static final String TAG = "ANEAnalytics:StaticFunctions.";

	private static String sFlurryApiKey;
	private static CognitoCachingCredentialsProvider cognitoProvider;

	/**
	 * AWS
	 */
	private static CognitoSyncManager syncClient;
	private static MobileAnalyticsManager awsAnalytics;
	
	/**
	 * Constants declaration
	 */
	// Login Providers
	private static final String GOOGLE_LOGIN  = "accounts.google.com";
	private static final String FACEBOOK_LOGIN= "graph.facebook.com";
	private static final String AMAZON_LOGIN  = "www.amazon.com";
	
	/**
	 * Stores the Flurry api key and initialises the AWS credentials,
	 * sync client and mobile analytics.
	 * 
	 * @param flurryApiKey
	 */
	public static void Initialise(Context context, String flurryApiKey, String amazonAccountId, String amazonIdentityPoolId, String amazonAuthArn, String amazonUnauthArn,String appId)
	{
		Log.d(TAG, "Initialise with " + amazonAccountId +" "+ amazonIdentityPoolId+" "+ amazonAuthArn+" "+ amazonUnauthArn+" "+ appId);
		StaticFunctions.sFlurryApiKey = flurryApiKey;
		
		try 
		{
			/**
			 * Initialise AWS cloud services
			 */
			cognitoProvider = new CognitoCachingCredentialsProvider(context, amazonAccountId, amazonIdentityPoolId, amazonUnauthArn, amazonAuthArn, Regions.US_EAST_1);
			
			syncClient = new CognitoSyncManager(context, amazonIdentityPoolId, Regions.US_EAST_1, cognitoProvider);
			
			AnalyticsConfig config = new AnalyticsConfig();
            // This allows analytics events to be delivered over mobile data as well as Wi-Fi.
            config.withAllowsWANDelivery(true);
            
			awsAnalytics = MobileAnalyticsManager.getOrCreateInstance(context, appId, Regions.US_EAST_1, cognitoProvider, config);	
			
			// getIdentityId is a network call, so it runs off the calling thread. Its result is
			// only logged.
			new AsyncTask<Void, Void, String>() {  
			    
			    @Override
			    protected void onPostExecute(String result)
			    {
			    }

			    @Override
			    protected String doInBackground(Void... params) 
			    {
			        String	amazonIdentityId = cognitoProvider.getIdentityId();
			       	Log.d("AWS", "Initialise AWS id: " + amazonIdentityId);
			        return null;
			    }

			}.execute();
		}
		catch (Exception ex)
		{
			Log.e("StaticFunctions.StartSession", "Failed to initialise Amazon Mobile Analytics", ex);
		}
	}

	public static void SessionStart(Context activity, boolean debugMode)
	{
		// This uses the key stored by Initialise or SetFlurryKey. Initialise must come first, or
		// Flurry starts with a null key.
		FlurryAgent.onStartSession(activity, sFlurryApiKey);
		
		if (debugMode)
        {
			Log.d("________" + "ANEAnalytics.AddLogin", "FLURRRRRRRRY DEBUG");
        	FlurryAgent.setLogEnabled(true);
        	FlurryAgent.setLogEvents(true);
        	FlurryAgent.setLogLevel(Log.VERBOSE);
        }
		
		/**
		 * AWS Mobile Analytics
		 */
		if (awsAnalytics != null)
		{
			awsAnalytics.getSessionClient().resumeSession();
		}
	}

	public static void SessionEnd(Context activity)
	{
		FlurryAgent.onEndSession(activity);
		
		/**
		 * AWS Mobile Analytics
		 */
		if (awsAnalytics != null)
		{
			// Pausing the session and then submitting sends the queued events when the app leaves
			// the foreground.
			awsAnalytics.getSessionClient().pauseSession();
			awsAnalytics.getEventClient().submitEvents();
		}
	}

	/**
	 * Sets the user id of the current session.
	 * 
	 * @param value
	 */
	public static void SetUid(String value)
	{
		ANEAnalyticsExtension.DLog("AnalyticsContext.StaticFunctions$SetUid: " + value);

		FlurryAgent.setUserId(value);
	}

	/**
	 * Sets the gender for the user id
	 * @param gender
	 */
	public static void SetGender(Byte gender)
	{
		FlurryAgent.setGender(gender);
	}

	/**
	 * Sets the flurry key manually
	 * @param flurryApiKey
	 */
	public static void SetFlurryKey(String flurryApiKey)
	{
		StaticFunctions.sFlurryApiKey = flurryApiKey;
	}
	
	/**
	 * Adds a (Facebook) login token to the login map
	 * @param key
	 */
	public static void AddFacebookLogin(String key)
	{
		AddLogin(FACEBOOK_LOGIN, key);
	}
	
	/**
	 * Adds a (Google) login token to the login map
	 * @param key
	 */
	public static void AddGooglePlayLogin(String key)
	{
		AddLogin(GOOGLE_LOGIN, key);
	}
	
	/**
	 * Adds a (Amazon) login token to the login map
	 * @param key
	 */
	public static void AddAmazonLogin(String key)
	{
		AddLogin(AMAZON_LOGIN, key);
	}
	
	public static void AddLogin(String id, String key)
	{
		try
		{
			// The provider's current login map is extended rather than replaced, so logins from
			// earlier providers are kept. Adding the same provider again overwrites its token.
			Map<String, String> logins = cognitoProvider.getLogins();
						
			if (logins == null)
			{
				logins = new HashMap<String, String>();
			}
						
			Log.d("ANEAnalytics.AddLogin", "Analytics.AddLogin - " + id + "\n\t" + logins.keySet());
			logins.put(id, key);
			
			cognitoProvider.withLogins(logins);
			
			// Refreshing the identity ID after withLogins forces the network lookup off the
			// calling thread so the new logins take effect. The result is only logged.
			new AsyncTask<Void, Void, String>() {  
			    
			    @Override
			    protected void onPostExecute(String result)
			    {
			    }

			    @Override
			    protected String doInBackground(Void... params) 
			    {
			    	Log.d("ANEAnalytics.AddLogin", "AddLogin AWS id: "+ cognitoProvider.getIdentityId());
			    	
			        return null;
			    }			    
			}.execute();
		}
		catch (Exception ex)
		{
			Log.e("ANEAnalytics.AddLogin", "Analytics.AddLogin - " + id, ex);
		}
	}

	/**
	 * Logs the event to Flurry and to AWS Mobile Analytics.
	 * 
	 * @param eventName
	 * @param paramMap
	 */
	public static void LogEvent(String eventName, Map<String, String> paramMap)
	{
		/**
		 * Log Flurry event out
		 */
		if (paramMap != null && paramMap.size() > 0)
		{
			FlurryAgent.logEvent(eventName, paramMap);
		}
		else
		{
			FlurryAgent.logEvent(eventName);
		}
		
		/**
		 * Log AWS event
		 */
		LogAmazonEvent(eventName, paramMap); 		
	}
	
	/**
	 * Records an AWS event; numeric values become metrics, the rest attributes.
	 * 
	 * @param eventName
	 * @param paramMap
	 */
	public static void LogAmazonEvent(String eventName, Map<String, String> paramMap)
	{
		// Nothing is recorded when Initialise failed.
		if (awsAnalytics == null)
			return;
		AnalyticsEvent event = awsAnalytics.getEventClient().createEvent(eventName);
		
		// paramMap must be non-null here. LogEvent allows null for Flurry, but a null paramMap
		// would throw at this point.
		if (paramMap.size() > 0)
		{
			for (Map.Entry<String, String> entry : paramMap.entrySet()) 
			{
				try
				{
					// A value that parses as a double is sent as a metric, and anything else as an
					// attribute. For example, "3" becomes metric 3.0, while "hard" becomes an
					// attribute.
					event.addMetric(entry.getKey(), Double.parseDouble(entry.getValue()));
				}
				catch(NumberFormatException nfe)
				{
					event.withAttribute(entry.getKey(), entry.getValue());
				}
			}
		}
		
		awsAnalytics.getEventClient().recordEvent(event);
	}
	
	public static void LogMonetisationEvent(String productID, String transactionID, String formattedPrice, double quantity)
	{
		// Nothing is recorded when Initialise failed.
		if (awsAnalytics == null)
			return;
		AnalyticsEvent event = GooglePlayMonetizationEventBuilder.create(awsAnalytics.getEventClient())
			.withProductId(productID)
			.withFormattedItemPrice(formattedPrice)
			.withTransactionId(transactionID)
			.withQuantity((quantity > 0.0) ? quantity : 1.0)
	        .build();
		
		awsAnalytics.getEventClient().recordEvent(event);
	}
	
	public static String getData(String dataset, String key)
	{
		// This reads from the local dataset copy and does not sync. It returns whatever is cached,
		// which may be null for an unknown key.
		return syncClient.openOrCreateDataset(dataset).get(key);
	}
	
	public static void putData(String dataset, String key, String value)
	{
		syncClient.openOrCreateDataset(dataset).put(key, value);
	}
	
	public static void syncData(String dataset)
	{
		// Conflicts are resolved with the last written value. Returning false from the deletion
		// and merge callbacks leaves those cases unresolved, so the sync does not proceed past them.
		syncClient.openOrCreateDataset(dataset).synchronize(new MySyncCallback());
	}
	
	private static class MySyncCallback implements Dataset.SyncCallback
	{
		@Override
		public void onFailure(DataStorageException exception)
		{
			Log.d("MYTAG", "onFailure "+ exception);
		}

		@Override
		public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts)
		{
			Log.d("MYTAG", "onConflict "+ dataset);
			List<Record> resolved = new ArrayList<Record>();
			for (SyncConflict conflict : conflicts)
				resolved.add(conflict.resolveWithLastWriterWins());
			dataset.resolve(resolved);
			return true;
		}

		@Override
		public boolean onDatasetDeleted(Dataset dataset, String datasetName)
		{
			Log.d("MYTAG", "onDatasetDeleted "+ dataset);
			return false;
		}

		@Override
		public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames)
		{
			Log.d("MYTAG", "onDatasetsMerged "+ dataset);
			return false;
		}

		@Override
		public void onSuccess(Dataset dataset, List<Record> updatedRecords)
		{
			Log.d("MYTAG", "onSuccess "+ dataset);
		}
		
		
	}
}
