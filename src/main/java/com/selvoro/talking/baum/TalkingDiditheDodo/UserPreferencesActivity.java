/*
 * Shows a settings screen built from the preferences_main XML resource, whose changes the
 * framework saves to the default shared preferences.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UserPreferencesActivity extends PreferenceActivity
{
	@Override 
 	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_main);
    }
}
