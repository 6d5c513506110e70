// Stand-in for AWS Mobile Analytics (not served by any registry): one manager per app id, holding a
// session client and an event client.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager
{
	private static final Map<String, MobileAnalyticsManager> instances = new HashMap<String, MobileAnalyticsManager>();
	private final SessionClient sessionClient = new SessionClient();
	private final EventClient eventClient = new EventClient();

	/**
	 * Region, credentials and config are ignored here; the real manager uses them to reach the
	 * service.
	 */
	public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, Regions region, AWSCredentialsProvider credentials, AnalyticsConfig config)
	{
		if (!instances.containsKey(appId))
			instances.put(appId, new MobileAnalyticsManager());
		return instances.get(appId);
	}

	public SessionClient getSessionClient()
	{
		return sessionClient;
	}

	public EventClient getEventClient()
	{
		return eventClient;
	}
}
