/*
 * Native function that sets the music stream volume from a fraction in the first argument, scaled
 * to the stream's maximum.
 */
package com.garderex.ane.DeviceController.functions;

import android.content.Context;
import android.media.AudioManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class VolumeSetFunction implements FREFunction{

	public static final String TAG = "[DeviceController]";
	
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		AudioManager am = (AudioManager)(freContext.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
		double volume = 1;
		
		try {
			// If the argument is missing or unreadable, volume stays 1 and the stream goes to its
			// maximum.
			volume = args[0].getAsDouble();
		} catch (Exception e) {}
	
		// The cast truncates: 0.5 with a maximum of 15 gives 7.
		int setVolume = (int) (volume * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		
		am.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
		
		return null;
	}

}
