/*
 * Plays vibration patterns only while the vibration setting is on, reading it from the
 * package-named preferences file. Call readPreferences first: until then the flag is false and
 * nothing vibrates.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

public class Vibration 
{
	// Konstanten
	public final static String PREFERENCES_VIBRATOR  = "VibrationSet";
	
	// Benoetige Objekte
	private SharedPreferences sharedPreferences;
		
	// Eigene Objekte
	private Vibrator vibrator;
	
	// Globale Variablen
	private boolean setVibration;
		
	public Vibration(Context context)
	{
		sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void readPreferences()
	{
		// The setting counts as on when the key was never saved.
		setVibration = sharedPreferences.getBoolean(PREFERENCES_VIBRATOR, true);
	}
	
	public void vibrate(int animation)
	{
		// Indexes past the pattern pool are skipped instead of throwing.
		if(animation < Options.VIBRATOR_POOL.length)
		{
			if(setVibration)
			{
				// Repeat index -1 plays the pattern once.
				vibrator.vibrate(Options.VIBRATOR_POOL[animation] , -1);
			}
		}
	}
	
	public void vibrate(long pattern[])
	{
		if(setVibration)
		{
			vibrator.vibrate(pattern , -1);
		}
	}
	
	public void stop()
	{
		vibrator.cancel();
	}
}
