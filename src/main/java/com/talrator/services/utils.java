/*
 * Static helpers that read app metadata, preferences and assets to send an activation request, and
 * that write a bitmap to public storage so it can be shared with text. They keep no state of their
 * own and work from the Context each call receives.
 */
package com.talrator.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.talrator.common.Log;
import com.talrator.common.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class utils {
	
	public static void Activate(Context prm, String pkName, String CID) {
		
		// A Settings is built only when no instance exists, and the next line reads
		// Settings.Instance.
		if(Settings.Instance == null) {
			new Settings(prm);
		}
		
		if(!Settings.Instance.isActivated()) {
			SharedPreferences pref = prm.getSharedPreferences("TalraTor", Context.MODE_PRIVATE);
			// getInt returns 0 when the key is absent, so the request is sent unless either the
			// Settings check or this stored flag reports activation.
			int act = pref.getInt("Activated", 0);
			if(act == 0) {
				com.talrator.common.Log.e("TalraTor", "Activate the game.\n");
				String CNLID = GetChannelID(prm);
				// Sends the channel id from the manifest together with the package name and CID.
				new TalraTorActivateTask(prm, "http://activation.example/activation/", pkName, CID, CNLID).execute("activate");
			}
		}
		
	}
	
	public static String GetChannelID(Context mContext) {
		int iBillingChannelID = 0;
		try {
			ApplicationInfo app;
			Bundle meta;
			app = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_META_DATA).applicationInfo;
			meta = app.metaData;
			// Reads the integer meta-data "excode", so 1005 gives "1005". A missing key gives 0,
			// and any exception, such as a null metaData Bundle, also leaves 0, returning "0".
			iBillingChannelID = meta.getInt("excode");
		} catch (Exception ex) {

		}
		return Integer.toString(iBillingChannelID);
	}
	
	public static Bitmap GetLogoBitmap(Context context) {
	    Bitmap img = null;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
	    // Purgeable, shareable decoding lets the system reclaim the pixel memory on older Android
	    // versions.
	    opts.inDither = false;                     
	    opts.inPurgeable = true;
	    opts.inInputShareable = true;
	    
	    AssetManager assets = context.getAssets();
	    try {
			InputStream ims = assets
            .open("my_transparent.png");
			img = BitmapFactory.decodeStream(ims, null, opts);
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}

	
	public static void SharePictureAndText(Context mContext, String sFileName, String sMessage, Bitmap bitmap) {

		Intent sendIntent = new Intent("android.intent.action.SEND");
		if(sFileName == null) {
			sFileName = "share.png";
		}
		
		File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), sFileName);

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value has no effect. If compression fails, the file is
		// closed and nothing is shared.
		if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
			Log.e("TalraTor", "<SharePictureAndText> Compress bitmap failed!");				
			try {
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				fout.flush();
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ imageFile.getAbsolutePath()));
			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_TEXT, sMessage);
			// The chooser has an empty title and lets the user pick the app that receives the
			// image and the text.
			mContext.startActivity(Intent.createChooser(sendIntent, ""));
		}

	}

}
