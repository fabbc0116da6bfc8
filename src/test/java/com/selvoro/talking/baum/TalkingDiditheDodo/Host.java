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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as the host and the user: let time pass, touch, and read what is shown. */
class Host {
	// FrameAnimation posts its frames from a Timer: real time passes between idles of the main looper.
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("waited in vain for " + what);
	}

	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	// The number of the animation whose frame the ImageView shows, from the frame's name aN_M or sN_M
	static int shown(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) return -1;
		String name = imageView.getResources().getResourceEntryName(shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId());
		return Integer.parseInt(name.substring(1, name.indexOf('_')));
	}

	// Starts the main screen once its sounds are loaded, so that every animation's sound is heard
	static ActivityController<MainActivity> startMain(Intent intent) throws InterruptedException {
		// The host's media: the random animation 4 plays a track of 1 s
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		Object soundFile = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "soundPool"), "soundFile");
		waitFor("the sounds", () -> ((List<?>) soundFile).size() == 28);
		return controller.start().postCreate(null).resume().visible();
	}

	// How often the sound of an animation, raw/aN, was played on the main screen
	static int played(MainActivity activity, int animation) {
		int resId = activity.getResources().getIdentifier("a" + animation, "raw", activity.getPackageName());
		return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool")).getResourcePlaybacks(resId).size();
	}

	static int shown(Activity activity) {
		return shown((ImageView) activity.findViewById(R.id.ImageViewMainAnimation));
	}
}
