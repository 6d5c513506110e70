/*
 * Reports caught exceptions. When Settings allows it, the exception and device details are built
 * into a JSON text by hand, logged, and posted on a background task to the error address from
 * Settings. Separately, the stack trace can be printed locally.
 */
package com.talrator.common;

import android.os.AsyncTask;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler 
{
	private static final String packageName = "com.talrator.common";

	public static void HandleException(String filename, String methodName, Exception e, boolean printStackTrace)
	{
        // Reporting is skipped while Settings has not been created, so this can be called early in
        // startup without failing.
        if(Settings.Instance != null && Settings.Instance.sendExceptions())
        {
            // Any failure while building or starting the report is caught and printed, so
            // reporting never throws back into the caller.
            try
            {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                StringBuilder exception = new StringBuilder();
                exception.append("{");

                if(MyPhoneInfo.Instance != null){
                    exception.append("\"device\" : ").append(MyPhoneInfo.Instance.toJSON()).append(",");
                }

                exception.append("\"error\":{");
                exception.append("\"installation_long\":\"" + Settings.Instance.getInstallationID() + "\",");
                exception.append("\"app\":\"" + Settings.Instance.getAppID() + "\",");
                exception.append("\"additional_info\":\"packageName="+makeSafeJSON(packageName)+"\",");
                // A null message, as a NullPointerException has, is sent as an empty text.
                exception.append("\"message\":\"" + makeSafeJSON(e.getLocalizedMessage()) + "\",");
                exception.append("\"method_name\":\"" + makeSafeJSON(methodName) + "\",");
                exception.append("\"stack_trace\":\"" + makeSafeJSON(sw.toString()) + "\",");
                exception.append("\"filename\":\"" + makeSafeJSON(filename) + ".java\"");
                exception.append("}");

                exception.append("}");

                Log.i(Consts.LOG_TAG_MY_COMMONS, exception.toString());

                // The body goes first and the URL second, because SendError reads them by those
                // positions.
                new SendError().execute(new String[]{exception.toString(), Settings.Instance.getErrorURL()});
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
		// Local printing depends only on this flag, whether or not a report was sent.
		if(printStackTrace)
			e.printStackTrace();
	}
	/**
	 * Escapes the characters that would break a JSON string literal, and returns empty text for
	 * null. For example, a tab becomes a backslash followed by t, and a double quote gets a
	 * backslash put before it.
	 */
	private static String makeSafeJSON(String str)
	{
		if(str == null)
			return "";
		// Backslashes first, so the escapes added below are not doubled
		str = str.replace("\\", "\\\\");
		str = str.replace("\r", "\\r");
		str = str.replace("\n", "\\n");
		str = str.replace("\t", "\\t");
		str = str.replace("\r", "\\r");
		str = str.replace("\b", "\\b");
		str = str.replace("\f", "\\f");
		str = str.replace("\"", "\\\"");
		return str;
	}
	/** This class is used to send errors to the server
	 */
	static class SendError extends AsyncTask<String, Void, Void>
	{
		/**
		 * Set on the worker thread in doInBackground and read in onPostExecute on the UI thread,
		 * which AsyncTask runs after the background step has finished.
		 */
		private Exception exception = null;

		protected Void doInBackground(String... args)
		{
			try{
				String event = args[0];
				String url = args[1];

				HttpCaller.makeRequest(url, event);
			}catch(Exception e)
			{
				exception = e;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// A failed send is only logged and printed; it is not retried.
			if(exception != null)
			{
				Log.e(Consts.LOG_TAG_MY_COMMONS, "FAILURE in sending Exception!");
				exception.printStackTrace();
			}
		}
	}
}
