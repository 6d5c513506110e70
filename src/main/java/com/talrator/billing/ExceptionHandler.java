/*
 * Reports exceptions to a server as JSON when settings allow it. HandleException builds a JSON
 * object with optional device info and an error section, and escapes the free-text fields with
 * makeSafeJSON. It then posts the object on a background thread through SendError. It can also
 * print the stack trace locally, which happens whether or not a report was sent.
 */
package com.talrator.billing;

import android.os.AsyncTask;

import com.talrator.common.HttpCaller;
import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

class ExceptionHandler {
	private static String packageName = "com.talrator.billing";

	static void HandleException(String inFileName, String inMethodName,
			Exception e, boolean inPrintStack) {
		// Reporting is skipped when Settings.Instance is null or sendExceptions() is false; the
		// local stack print below still runs.
		if (Settings.Instance != null && Settings.Instance.sendExceptions()) {
			try {
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);

				StringBuilder exception = new StringBuilder();
				exception.append("{");
				
				if (MyPhoneInfo.Instance != null) {
					exception.append("\"device\" : ").append(MyPhoneInfo.Instance.toJSON()).append(",");
				}
				
				exception.append("\"error\":{");
				exception.append("\"installation_long\":\"" + Settings.Instance.getInstallationID() + "\",");
				exception.append("\"app\":\"" + Settings.Instance.getAppID() + "\",");
				exception.append("\"additional_info\":\"packageName="+ makeSafeJSON(packageName) +"\",");
				// A null message, as a NullPointerException has, is sent as an empty text.
				exception.append("\"message\":\"" + makeSafeJSON(e.getLocalizedMessage()) + "\",");
				exception.append("\"method_name\":\"" + makeSafeJSON(inMethodName) + "\",");
				exception.append("\"stack_trace\":\"" + makeSafeJSON(writer.toString()) + "\",");
				exception.append("\"filename\":\"" + makeSafeJSON(inFileName)
						+ ".java\"");
				exception.append("}");
				exception.append("}");
				
				Log.i("MySDK Billing Java", exception.toString());
				// AsyncTask receives the JSON body first and the target URL second, the order
				// doInBackground reads them.
				new SendError().execute(exception.toString(), Settings.Instance.getErrorURL());
			} catch (Exception ex2) {
				// A failure while building or starting the report is printed and swallowed, so it
				// does not reach the caller.
				ex2.printStackTrace();
			}
		} 
		
		if(inPrintStack) {
			e.printStackTrace();
		}
	}

	private static String makeSafeJSON(String text) {		
		if (text == null)
			return "";
		// Backslashes are escaped first so that the backslashes added by later replacements are
		// not doubled. A line break becomes backslash-n, a quote becomes backslash-quote, and a
		// lone backslash becomes two.
		return text.replace("\\", "\\\\")
				   .replace("\r", "\\r")
				   .replace("\n", "\\n")
				   .replace("\t", "\\t")
				   .replace("\r", "\\r")
				   .replace("\b", "\\b")
				   .replace("\f", "\\f")
				   .replace("\"", "\\\"");
	}
	
	/**
	 * Send the error to the server asynchronously
	 * 
	 */
	static class SendError extends AsyncTask<String, Void, Void> {

		private Exception exception = null;

		/**
		 * Takes two parameters: the String to send as a POST request and the
		 * URL to send the request to.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String message = params[0];
				String url = params[1];
				HttpCaller.makeRequest(url, message);
			} catch (Exception e) {
				// Kept for onPostExecute, which runs on the main thread after this method returns.
				exception = e;
			}

			return null;
		}

		/**
		 * Logs a failure that doInBackground stored.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (exception != null) {
				Log.e("MySDK Billing Java", "FAILURE in sending Exception!");
				exception.printStackTrace();
			}
		}
	}

}
