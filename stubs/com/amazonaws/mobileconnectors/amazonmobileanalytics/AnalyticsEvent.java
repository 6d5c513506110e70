// Stand-in for AWS Mobile Analytics (not served by any registry): one event with its attributes and metrics.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.Map;
import java.util.TreeMap;

public class AnalyticsEvent
{
	private final String eventType;
	private final Map<String, String> attributes = new TreeMap<String, String>();
	private final Map<String, Double> metrics = new TreeMap<String, Double>();

	AnalyticsEvent(String eventType)
	{
		this.eventType = eventType;
	}

	public AnalyticsEvent withAttribute(String name, String value)
	{
		attributes.put(name, value);
		return this;
	}

	public void addMetric(String name, Double value)
	{
		metrics.put(name, value);
	}

	@Override
	public String toString()
	{
		return eventType + " attributes=" + attributes + " metrics=" + metrics;
	}
}
