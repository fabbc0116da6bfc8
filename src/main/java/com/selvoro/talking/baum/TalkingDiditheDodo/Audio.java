package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class Audio {
	public static final String PREFERENCES_VOLUME			= "Volume";
	private AudioManager audioManager;
	
	Audio(Context context, SharedPreferences preferences) {
		// The volume is stored as a string in <package>_preferences. A non-numeric value makes
		// Integer.valueOf throw.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
// If there is no volume setting in the preferences then raise the volume to at least 80% of the maximum.
		int volumeDodo = Integer.valueOf(prefs.getString(PREFERENCES_VOLUME, "-1"));
		if (volumeDodo==-1) {
// First Start
			int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 /100;
			// Example: a maximum of 15 gives 15*80/100 = 12, with integer division rounding down.
			// This only raises the volume, never lowers it.
			if (volume > audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
				setVolume(volume);
			}
		} else {
// Use the last volume setting in the preferences only if the current volume differs.
			if (volumeDodo!=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
				setVolume(volumeDodo);
			}
		}
		
	}

	private void setVolume(int volume) {
		// FLAG_PLAY_SOUND plays the system feedback tone on change.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
	}
}
