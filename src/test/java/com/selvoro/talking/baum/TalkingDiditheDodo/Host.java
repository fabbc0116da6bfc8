/*
 * Static helpers used by the other tests. waitFor alternates idling the main looper with real
 * sleeps, and speak installs a fake microphone. startMain holds MainActivity at create until its
 * sound pool has loaded all 28 sounds. played and shown read back what the screen did through
 * shadows and reflection. The reflection reads the private fields soundPool and soundFile by name,
 * so renaming either breaks these helpers.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as the host and the user: let time pass, touch, and read what is shown. */
class Host {
	// FrameAnimation posts its frames from a Timer: real time passes between idles of the main looper.
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Gives up after 5 s of wall time. The condition is checked right after each idle, so one
		// that is already true passes without a sleep.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("waited in vain for " + what);
	}

	static void touch(View view) {
		// A single ACTION_DOWN at (1, 1) with no matching UP, enough for views that act on the
		// down.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	// The name of the frame that the ImageView shows, aN_M or sN_M
	static String frame(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		// Null when no bitmap is set, for example before the first frame.
		if (!(drawable instanceof BitmapDrawable)) return null;
		// The name comes from the resource id that the shadow bitmap was decoded from.
		return imageView.getResources().getResourceEntryName(shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId());
	}

	// The number of the animation whose frame the ImageView shows
	static int shown(ImageView imageView) {
		String name = frame(imageView);
		// For "a3_1" this takes the text between the first character and the underscore, giving 3.
		// -1 means nothing is shown.
		return name == null ? -1 : Integer.parseInt(name.substring(1, name.indexOf('_')));
	}

	// A microphone that hears speech of amplitude 12000 for its first loud reads, then silence; each read
	// takes millis. Returns the count of reads.
	static int[] speak(int loud, long millis) {
		// A one-element array, so the anonymous source can count and the caller can read the count
		// while the microphone thread runs.
		int[] reads = new int[1];
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				// A square wave of plus and minus 12000 that flips every 10 samples while reads[0]
				// is below loud, then zeros. Each call fills the whole request and returns its
				// size.
				for (int i = 0; i < size; i++) audioData[offset + i] = (short) (reads[0] < loud ? (i % 20 < 10 ? 12000 : -12000) : 0);
				reads[0]++;
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		return reads;
	}

	// Starts the main screen once its sounds are loaded, so that every animation's sound is heard
	static ActivityController<MainActivity> startMain(Intent intent) throws InterruptedException {
		// The host's media: the random animation 4 plays a track of 1 s
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		// soundFile is the list the sound pool fills as sounds load, so 28 entries mean all are
		// in.
		Object soundFile = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "soundPool"), "soundFile");
		waitFor("the sounds", () -> ((List<?>) soundFile).size() == 28);
		// Only now does the rest of the lifecycle run, so the first sound is not lost to loading.
		return controller.start().postCreate(null).resume().visible();
	}

	// How often the sound of an animation, raw/aN, was played on the main screen
	static int played(MainActivity activity, int animation) {
		int resId = activity.getResources().getIdentifier("a" + animation, "raw", activity.getPackageName());
		// Counts playbacks of that one resource on the shadow SoundPool.
		return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool")).getResourcePlaybacks(resId).size();
	}

	static int shown(Activity activity) {
		return shown((ImageView) activity.findViewById(R.id.ImageViewMainAnimation));
	}
}
