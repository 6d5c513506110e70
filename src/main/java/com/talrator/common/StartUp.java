/*
 * Fetches activation settings from a server without blocking the caller and loads the reply into
 * the shared Settings instance. getSettings takes the request body and URL from Settings.Instance
 * and hands both to a SettingsGetter task. Its background step posts the body, reads the whole
 * reply as UTF-8 text, parses it with Gson and passes the object to
 * Settings.Instance.loadJSONValues. A failure is logged and reported to ExceptionHandler, and this
 * call then loads nothing into Settings.
 */
package com.talrator.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;

public class StartUp
{
	private Activity parent;
	
	/**
	 * Returns at once, so Settings is not yet updated when this method returns.
	 */
	public void getSettings(Activity aParent)
	{
		String postData = Settings.Instance.toActivationJSON();
		String url = Settings.Instance.getActivationURL();
		// Argument order matters: doInBackground reads args[0] as the POST body and args[1] as the
		// URL.
		new SettingsGetter().execute(postData, url);						
	}
	
	class SettingsGetter extends AsyncTask<String, Void, Void> 
    {
		private Exception exception = null;
    	private JsonObject json = null;

        /**
         * Runs on the AsyncTask worker thread, so loadJSONValues is called on that thread too.
         */
        protected Void doInBackground(String...args) 
        {
        	try
        	{
        		String postData = args[0];
        		String url = args[1];
        		
        		Log.i("MySDK Common Java", "Ask for Settings json: " + postData);
        		Log.i("MySDK Common Java", "Ask for Settings uri: " + url);
        		
        		HttpResponse response = HttpCaller.makeRequest(url, postData);
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                String line = null;
                StringBuilder json = new StringBuilder();
                
                // readLine drops line endings, so "\n" is added back after each line; a reply of
                // "a\r\nb" becomes "a\nb\n".
                while ((line = reader.readLine()) != null) 
                	json.append(line).append("\n");
                reader.close();
    			
                String jsonStr = json.toString();
                
                Log.i("MySDK Common Java", "Settings JSON received from server: " + jsonStr);
                
                JsonParser parser = new JsonParser();
                // The cast needs a top-level JSON object; an array or primitive throws
                // ClassCastException, which the last catch handles.
                this.json = (JsonObject)parser.parse(jsonStr);
                
                if (this.json != null)
                {
                	Log.i("MySDK Common Java", "Goint to load JSON values.");
                	Settings.Instance.loadJSONValues(this.json);
                }
        	}
    		catch (UnsupportedEncodingException e) {
    			exception = e;
    			Log.e("MySDK Common Java", "FAILURE receiving Settings JSON!");
    			ExceptionHandler.HandleException(SettingsGetter.class.getName(), "doInBackground", e, true);
    		}
    		catch (IllegalStateException e) {
    			exception = e;
    			Log.e("MySDK Common Java", "FAILURE receiving Settings JSON!");
				ExceptionHandler.HandleException(SettingsGetter.class.getName(), "doInBackground", e, true);
    		}
    		catch (IOException e) {
    			exception = e;
    			Log.e("MySDK Common Java", "FAILURE receiving Settings JSON!");
				ExceptionHandler.HandleException(SettingsGetter.class.getName(), "doInBackground", e, true);
    		}
    		catch(Exception e) {
    			exception = e;
    			Log.e("MySDK Common Java", "FAILURE receiving Settings JSON!");
				ExceptionHandler.HandleException(SettingsGetter.class.getName(), "doInBackground", e, true);
    		}
    		
    		return null;
        }
        
        protected void onPostExecute() 
        {  
        }
    }
}
