// Stand-in for AWS Mobile Analytics (not served by any registry): builds a purchase event.
package com.amazonaws.mobileconnectors.amazonmobileanalytics.monetization;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;

public class GooglePlayMonetizationEventBuilder
{
	private final AnalyticsEvent event;

	private GooglePlayMonetizationEventBuilder(EventClient client)
	{
		event = client.createEvent("_monetization.purchase").withAttribute("_store", "Google Play");
	}

	public static GooglePlayMonetizationEventBuilder create(EventClient client)
	{
		return new GooglePlayMonetizationEventBuilder(client);
	}

	public GooglePlayMonetizationEventBuilder withProductId(String productId)
	{
		event.withAttribute("_product_id", productId);
		return this;
	}

	public GooglePlayMonetizationEventBuilder withFormattedItemPrice(String price)
	{
		event.withAttribute("_item_price_formatted", price);
		return this;
	}

	public GooglePlayMonetizationEventBuilder withTransactionId(String transactionId)
	{
		event.withAttribute("_transaction_id", transactionId);
		return this;
	}

	public GooglePlayMonetizationEventBuilder withQuantity(Double quantity)
	{
		event.addMetric("_quantity", quantity);
		return this;
	}

	/**
	 * Returns the event without checking it; the AWS builder returns null unless product id,
	 * formatted price, transaction id and quantity are all set.
	 */
	public AnalyticsEvent build()
	{
		return event;
	}
}
