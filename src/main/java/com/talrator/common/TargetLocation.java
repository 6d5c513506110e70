/*
 * Holds one target location's name, base URL, texts and a map from mobile operator codes to
 * Consts.Operators, and picks the operator for the current device. solveOperator first matches the
 * SIM operator code from TelephonyManager. If that fails, it tries the CDMA home operator, read
 * from android.os.SystemProperties by reflection. It returns the default operator when no code
 * matches, when the map is null, or when any step throws.
 */
package com.talrator.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TargetLocation 
{
	private String baseUrl;
	private String name;
	
	/**
	 * Stores and returns the same map reference that the constructor received.
	 */
	private HashMap<String, String> texts;
	
	/**
	 * Keys are operator code strings as returned by getSimOperator or the CDMA property; null
	 * skips every lookup.
	 */
	private HashMap<String, Consts.Operators> operators;
	
	private Consts.Operators defaultOperator;
	
	public TargetLocation(String aName, String aBaseUrl, HashMap<String, Consts.Operators> aOperators,  Consts.Operators aDefaultOperator, HashMap<String, String> aTexts)
	{
		name = aName;
		baseUrl = aBaseUrl;
		operators = aOperators;
		defaultOperator = aDefaultOperator;
		texts = aTexts;
	}
	
	public String getBaseUrl()
	{
		return baseUrl;
	}
	
	public String getName()
	{
		return name;
	}
	
	public HashMap<String, String> getTexts()
	{
		return texts;
	}
	
	/**
	 * Replaces the whole map; passing null makes solveOperator return the default operator at
	 * once.
	 */
	public void setOperators(HashMap<String, Consts.Operators> opers)
	{
		operators = opers;
	}
	
	//Solves operator based on SIM card.
	public Consts.Operators solveOperator(Context con)
	{
		Log.i("MySDK Common Java", "Trying to solve current operator.");
		
		if (operators == null)
		{
			Log.i("MySDK Common Java", "No operators set to TargetLocation '" + name + "'");
			Log.e("MySDK Common Java", "TargetLocation.SolveOperator is returning Default Operator " + defaultOperator.toString());
			return defaultOperator;
		}
		
		try
		{
			// Any exception from here on, including a missing SystemProperties class or method, is
			// caught below and yields the default operator.
			TelephonyManager manager = (TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);	
			
			int simState = manager.getSimState();
			
			if (simState == TelephonyManager.SIM_STATE_READY)
			{
				Log.i("MySDK Common Java", "SIM Operator: " + manager.getSimOperator());
			
				
				// Exact string match on the SIM operator code; a code not in the map falls through
				// to the CDMA property check.
				if (operators.keySet().contains(manager.getSimOperator()))
				{
					return operators.get(manager.getSimOperator());
				}
				else
				{
					// SystemProperties is not public API, so it is reached by reflection; invoke
					// gets the Class object as receiver, which a static method ignores.
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class);
					
					String cdmaHomeOperator = (String)get.invoke(c, "ro.cdma.home.operator.numeric");
					
					Log.i("MySDK Common Java", "CDMA home operator: '" + cdmaHomeOperator + "'");
					
					if (cdmaHomeOperator != null && !cdmaHomeOperator.isEmpty() && operators.containsKey(cdmaHomeOperator))
					{
						return operators.get(cdmaHomeOperator);
					}
					else
					{
						// The IMSI is only read and logged, never matched against the map, so
						// control goes on to the default return.
						String cdmaImsi = (String)get.invoke(c, "gsm.sim.imsi");
						
						Log.i("MySDK Common Java", "CDMA imsi: '" + cdmaImsi + "'");	
					}
					
					Log.i("MySDK Common Java", "Operator not found from TargetLocation Operators.");
				}
			}
			else
			{
				Log.i("MySDK Common Java", "Sim not ready when checking operator: " + simState);
				
				// With the SIM not ready, only the CDMA home operator property can select an
				// operator from the map.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				
				String cdmaHomeOperator = (String)get.invoke(c, "ro.cdma.home.operator.numeric");
				
				Log.i("MySDK Common Java", "CDMA home operator: '" + cdmaHomeOperator + "'");
				
				if (cdmaHomeOperator != null && !cdmaHomeOperator.isEmpty() && operators.containsKey(cdmaHomeOperator))
				{
					return operators.get(cdmaHomeOperator);
				}
				else
				{
					String cdmaImsi = (String)get.invoke(c, "gsm.sim.imsi");
					
					Log.i("MySDK Common Java", "CDMA imsi: '" + cdmaImsi + "'");				
				}
			}
		}
		catch (Exception e)
		{
			Log.e("MySDK Common Java", "Problems when detecting SIM card operator. See Stack Trace below.");
			ExceptionHandler.HandleException(TargetLocation.class.getName(), "solveOperator", e, true);
			Log.w("MySDK Common Java", "TargetLocation.SolveOperator is returning Default Operator " + defaultOperator.toString());
			return defaultOperator;
		}
		
		Log.e("MySDK Common Java", "TargetLocation.SolveOperator is returning Default Operator " + defaultOperator.toString());
		
		return defaultOperator;
	}
}
