/*
 * Gathers build details of the device into a map, which toJSON turns into JSON that
 * ExceptionHandler embeds in error reports. The class also offers two static network checks. The
 * first instance constructed becomes the shared Instance, and later instances fill their own maps
 * without replacing it.
 */
package com.talrator.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class MyPhoneInfo
{
	public static MyPhoneInfo Instance;
	/**
	 * Values are Build strings, except TIME, which is a long and so is written as a JSON number.
	 */
	private HashMap<String, Object> phone;
	
	public MyPhoneInfo()
	{
		if(Instance == null)
			Instance = this;
		
		phone = new HashMap<String, Object>();
		phone.put("BOARD", Build.BOARD);
		phone.put("BOOTLOADER", Build.BOOTLOADER);
		phone.put("BRAND", Build.BRAND);
		phone.put("CPU_ABI", Build.CPU_ABI);
		phone.put("CPU_ABI2", Build.CPU_ABI2);
		phone.put("DEVICE", Build.DEVICE);
		phone.put("DISPLAY", Build.DISPLAY);
		phone.put("FINGERPRINT", Build.FINGERPRINT);
		phone.put("HARDWARE", Build.HARDWARE);
		phone.put("HOST", Build.HOST);
		phone.put("ID", Build.ID);
		phone.put("MANUFACTURER", Build.MANUFACTURER);
		phone.put("MODEL", Build.MODEL);
		phone.put("PRODUCT", Build.PRODUCT);
		phone.put("TAGS", Build.TAGS);
		phone.put("TIME", Build.TIME);
		phone.put("TYPE", Build.TYPE);
		phone.put("USER", Build.USER);
	}
    /**
     * Returns true only when the active network is connected Wi-Fi. Any other connected type gives
     * false, whether roaming or not, and so does having no active network.
     */
    public static boolean hasFastInternetConnection(Context context) 
    {
        boolean has = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) 
        {
        	int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) 
            {
                Log.i(Consts.MY_BILLING_LOG_TAG, "Wifi detected.");
            } 
            else 
            {
            	if (networkInfo.isRoaming()) 
                {
                    Log.i(Consts.MY_BILLING_LOG_TAG, "Roaming detected.");
            		has = false;
                } 
                else
                {
                    has = false;
                }
            }
        } 
        else 
        {
            Log.i(Consts.MY_BILLING_LOG_TAG, "Network is not available.");
        	has = false;
        }
        return has;
    } 
    /**
     * Returns true when an active network is connected and not roaming; roaming or no network
     * gives false. Unlike the fast check, a mobile data connection counts.
     */
    public static boolean hasInternetConnection(Context context) 
    {
        boolean has = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) 
        {
        	if (networkInfo.isRoaming()) 
            {
                Log.i(Consts.MY_BILLING_LOG_TAG, "Roaming detected.");
            } 
           else has = networkInfo.isConnected();
        } 
        else 
        {
            Log.i(Consts.MY_BILLING_LOG_TAG, "Network is not available.");
        }
        return has;
    } 
    /**
     * Passing Map.class makes Gson write the map as a plain JSON object of keys and values. A new
     * Gson is built on each call.
     */
    public String toJSON()
    {
    	return new GsonBuilder().create().toJson(phone, Map.class);
    }
}
