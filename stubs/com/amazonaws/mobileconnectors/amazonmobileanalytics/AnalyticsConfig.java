// Stand-in for AWS Mobile Analytics (not served by any registry): delivery settings of the manager.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsConfig
{
	private boolean allowsWANDelivery;

	public AnalyticsConfig withAllowsWANDelivery(boolean allowsWANDelivery)
	{
		this.allowsWANDelivery = allowsWANDelivery;
		return this;
	}
}
