/*
 * Exposes the MyBilling static API to ActionScript through a map of anonymous FREFunctions, each
 * of which passes the calling context's activity to one MyBilling method. Purchases and exit
 * answers finish later through listener callbacks, which reach ActionScript only via
 * ANETalraTorExtension.SendMessageBack, never through a return value. Of the seven functions, only
 * isMusicEnabled returns a value; all the others return null.
 */
package air.com.ixdato.anemygamez;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.talrator.billing.BillingResult;
import com.talrator.billing.ChinaBillingPayCallback;
import com.talrator.billing.IChinaBillingListener;
import com.talrator.billing.ITalraTorExitCallbackListener;
import com.talrator.billing.MyBilling;
import com.talrator.billing.TalraTorExitCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the ActionScript function names to MyBilling. Purchase results come back as "BILLING_RESULT"
 * status events holding the result's JSON, exit answers as "EXIT" with "confirm" or "cancel".
 */
public class ANETalraTorExtensionContext extends FREContext
{
	@Override
	public void dispose()
	{
		ANETalraTorExtension.DLog("ANETalraTorExtensionContext dispose");
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map, with new function objects, is built on each getFunctions call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("initializeApp", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				// The optional first argument turns the SDK's logs on or off.
				try
				{
					// A call with no argument throws an index error, and a non-Boolean argument
					// makes getAsBool throw; either way the catch falls back to the one-argument
					// overload.
					MyBilling.initializeApp(context.getActivity(), args[0].getAsBool());
				}
				catch (Exception e)
				{
					MyBilling.initializeApp(context.getActivity());
				}
				return null;
			}
		});

		functionMap.put("doBilling", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				try
				{
					// getAsString throws when the argument is not a String, for example the number
					// 2. Nothing is billed then, and no BILLING_RESULT event is ever sent; only a
					// debug line is logged.
					MyBilling.doBilling(context.getActivity(), args[0].getAsString(), new ChinaBillingPayCallback(new IChinaBillingListener() {
						public void onChinaBillingResult(BillingResult result)
						{
							// The callback runs after doBilling has returned, so ActionScript
							// learns the outcome only from this event.
							ANETalraTorExtension.SendMessageBack("BILLING_RESULT", result.toJSON());
						}
					}));
				}
				catch (Exception e)
				{
					ANETalraTorExtension.DLog("doBilling needs the billing index as a String: " + e);
				}
				return null;
			}
		});

		functionMap.put("exit", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				// Returns at once; the answer arrives later through one of the two listener
				// methods.
				MyBilling.exit(context.getActivity(), new TalraTorExitCallback(new ITalraTorExitCallbackListener() {
					public void onConfirmExit()
					{
						ANETalraTorExtension.SendMessageBack("EXIT", "confirm");
					}

					public void onCancelExit()
					{
						ANETalraTorExtension.SendMessageBack("EXIT", "cancel");
					}
				}));
				return null;
			}
		});

		functionMap.put("viewMoreGames", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				MyBilling.viewMoreGames(context.getActivity());
				return null;
			}
		});

		functionMap.put("isMusicEnabled", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				try
				{
					// If wrapping the value fails, ActionScript receives null instead of a value.
					return FREObject.newObject(MyBilling.isMusicEnabled());
				}
				catch (Exception e)
				{
					return null;
				}
			}
		});

		functionMap.put("onPause", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				// Nothing in this class reacts to the activity lifecycle by itself, so
				// ActionScript must call onPause and onResume.
				MyBilling.onPause(context.getActivity());
				return null;
			}
		});

		functionMap.put("onResume", new FREFunction() {
			public FREObject call(FREContext context, FREObject[] args)
			{
				MyBilling.onResume(context.getActivity());
				return null;
			}
		});

		return functionMap;
	}
}
