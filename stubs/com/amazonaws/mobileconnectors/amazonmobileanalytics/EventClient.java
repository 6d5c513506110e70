// Stand-in for AWS Mobile Analytics (not served by any registry): records events in memory and logs
// them; submitting logs how many would be sent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient
{
	private final List<AnalyticsEvent> recorded = new ArrayList<AnalyticsEvent>();

	public AnalyticsEvent createEvent(String eventType)
	{
		return new AnalyticsEvent(eventType);
	}

	public void recordEvent(AnalyticsEvent event)
	{
		recorded.add(event);
		Log.i("AWS Analytics", "recordEvent " + event);
	}

	public void submitEvents()
	{
		Log.i("AWS Analytics", "submitEvents " + recorded.size());
		recorded.clear();
	}
}
