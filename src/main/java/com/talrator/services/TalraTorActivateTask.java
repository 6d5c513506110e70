/*
 * Posts one activation request built from the constructor's package, cid and channel_id together
 * with the command passed to execute(). doInBackground runs it on the AsyncTask worker thread
 * through HttpCaller and yields true only on HTTP 200. Any other status, and any exception, yields
 * false.
 */
package com.talrator.services;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talrator.common.HttpCaller;
import com.talrator.common.Log;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * Reports the game's activation to the server. On success the int 'Activated' = 1 is stored in the
 * 'TalraTor' preferences, so the game is not activated again.
 */
public class TalraTorActivateTask extends AsyncTask<String, Void, Boolean>
{
	private final Context mContext;
	private final String mUrl;
	/**
	 * Filled partly in the constructor and completed in doInBackground; an AsyncTask executes only
	 * once, so the map is serialised once.
	 */
	private final HashMap<String, String> mRequest = new HashMap<String, String>();

	public TalraTorActivateTask(Context context, String url, String pkName, String CID, String CNLID)
	{
		mContext = context;
		mUrl = url;
		mRequest.put("package", pkName);
		mRequest.put("cid", CID);
		mRequest.put("channel_id", CNLID);
	}

	@Override
	protected Boolean doInBackground(String... cmd)
	{
		try
		{
			// execute() without a command throws an index error here, which the catch below turns
			// into false.
			mRequest.put("command", cmd[0]);
			HttpResponse response = HttpCaller.makeRequest(mUrl, new Gson().toJson(mRequest));
			// Only exactly 200 counts; a 201 or 204 is logged as refused.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				// commit() writes synchronously, which is acceptable here because this runs on the
				// worker thread.
				mContext.getSharedPreferences("TalraTor", Context.MODE_PRIVATE).edit().putInt("Activated", 1).commit();
				Log.i("TalraTor", "Game activated.");
				return true;
			}
			Log.e("TalraTor", "Activation refused: " + response.getStatusLine());
		}
		catch (Exception e)
		{
			Log.e("TalraTor", "Activation failed: " + e);
		}
		return false;
	}
}
