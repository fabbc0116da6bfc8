/*
 * Checks that settings made in UserPreferencesActivity reach MainActivity through the shared
 * preferences. Turning vibration off leaves the vibrator with no pattern, and a sensitivity of
 * 16000 keeps Voice from recording a 12000 signal. The preferences screen runs first, then the
 * main screen starts fresh and reads the stored values. After also clears the fake microphone,
 * which is static and would otherwise reach later tests.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.played;
import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.touch;
import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private ActivityController<MainActivity> main;

	@After
	public void stop() {
		if (main != null) main.pause().stop().destroy();
		// Cleared in every case, since only the second test installs a source.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void listsThreeSettingsAndVibrationOffStopsVibrating() throws Exception {
		UserPreferencesActivity preferences = Robolectric.setupActivity(UserPreferencesActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = preferences.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// the user clicks the first setting, VibrationSet, and turns it off
		list.performItemClick(null, 0, 0);

		main = Host.startMain(new Intent());
		MainActivity activity = main.get();
		touch(activity.findViewById(R.id.ViewMainTouch1));
		assertEquals(1, played(activity, 22));
		// The touch still played its sound, but no pattern ever reached the vibrator.
		assertNull(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void aHigherSensitivityLimitIgnoresSpeechUnderIt() throws Exception {
		UserPreferencesActivity preferences = Robolectric.setupActivity(UserPreferencesActivity.class);
		((ListPreference) preferences.findPreference(Voice.PREFERENCES_VOICE_SENSITY)).setValue("16000");
		// speech of amplitude 12000, which the default limit hears
		int[] reads = Host.speak(Integer.MAX_VALUE, 10);
		main = Host.startMain(new Intent());
		MainActivity activity = main.get();
		// More than two reads show that listening ran on the loud signal and did not just start.
		waitFor("6, listening", () -> played(activity, 6) > 0 && reads[0] > 2);
		shadowOf(Looper.getMainLooper()).idle();
		// 12000 is below the 16000 limit, so no recording starts and 7 never plays.
		assertEquals(0, played(activity, 7));
	}
}
