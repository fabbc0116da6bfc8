/*
 * Drives StartActivity under Robolectric: its three rows of tiles, the Pread ad it asks for at
 * once, the microphone it samples on a thread, and the start button that hands a loudness value to
 * MainActivity. Tests read started intents off the shadow in the order they were fired, so each
 * test pops the ones it does not check.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.widget.LinearLayout;

import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.VideoAd;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private ActivityController<StartActivity> controller;

	private StartActivity start() {
		controller = Robolectric.buildActivity(StartActivity.class).setup();
		return controller.get();
	}

	@After
	public void stop() {
		// Ends the measuring thread and the start animation
		controller.pause().stop().destroy();
		// Drops any fake microphone source, so a loud one set by one test does not reach the next.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void showsFifteenTilesInRowsOfFiveAndPreadsResultOpensAppList() {
		StartActivity activity = start();
		LinearLayout inApps = activity.findViewById(R.id.LinearLayoutStartInApps);
		assertEquals(3, inApps.getChildCount());
		for (int row = 0; row < 3; row++) assertEquals(5, ((LinearLayout) inApps.getChildAt(row)).getChildCount());

		// Pread is asked for with a result right after setup; only once that result comes back,
		// here a canceled one, does the activity open AppList tagged FirstAd.
		ShadowActivity.IntentForResult pread = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Pread.class.getName(), pread.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(pread.intent, Activity.RESULT_CANCELED, null);
		Intent appList = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppList.class.getName(), appList.getComponent().getClassName());
		assertEquals("FirstAd", appList.getStringExtra("CallBy"));
	}

	@Test
	public void leavingBeforeTheMicrophoneOpensStillReleasesIt() throws Exception {
		// the screen is covered at once, before the measuring thread makes its recorder
		controller = Robolectric.buildActivity(StartActivity.class).create();
		controller.get().onStart();
		controller.get().onStop();
		// The recorder is made and released on the measuring thread, so the test waits until the
		// field is set and reports STATE_UNINITIALIZED, the state AudioRecord takes after release.
		waitFor("the microphone released", () -> {
			AudioRecord audioRecord = ReflectionHelpers.getField(controller.get(), "audioRecord");
			return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED;
		});
	}

	private static Intent mainIntent(StartActivity activity) {
		activity.findViewById(R.id.ImageViewStartButton).performClick();
		assertTrue(activity.isFinishing());
		// Skips intents queued earlier, such as Pread's, until it reaches the one for
		// MainActivity.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) return intent;
		}
		throw new AssertionError("MainActivity not started");
	}

	@Test
	public void startButtonHandsTheMeasuredLoudnessToMain() throws Exception {
		// a silent microphone gives the least limit
		assertEquals(5520, mainIntent(start()).getIntExtra("auto", -1));
		// Ends the silent activity and clears its source before the loud source is set and a new
		// activity replaces controller.
		stop();

		// a loud one is capped
		int[] reads = new int[1];
		// Every read fills the whole buffer with 30000, near the top of a short, and counts itself
		// in reads; reads is an array so the anonymous class can change it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				Arrays.fill(audioData, offset, offset + size, (short) 30000);
				reads[0]++;
				return size;
			}
		});
		StartActivity loud = start();
		// Lets the thread sample a few loud buffers before the button is pressed.
		waitFor("the measurement", () -> reads[0] > 2);
		assertEquals(22000, mainIntent(loud).getIntExtra("auto", -1));
	}

	@Test
	public void tileStartsVideoAdWithItsTargetAndTheLastOpensTheLink() {
		StartActivity activity = start();
		// Takes Pread off the queue, so the next started intent is the tile's.
		shadowOf(activity).getNextStartedActivityForResult();
		LinearLayout inApps = activity.findViewById(R.id.LinearLayoutStartInApps);
		((LinearLayout) inApps.getChildAt(1)).getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
		// The tile opens its screen through VideoAd, passing the target class name and the
		// category as extras.
		assertEquals(TextViewerMenuActivity.class.getName(), intent.getStringExtra("ExtraActivityTarget"));
		assertEquals("jokes", intent.getStringExtra("ExtraCategory"));

		((LinearLayout) inApps.getChildAt(2)).getChildAt(4).performClick();
		// The fifteenth tile, last in the last row, opens a link with ACTION_VIEW instead of an
		// activity.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
