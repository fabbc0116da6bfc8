package com.selvoro.talking.baum.TalkingDiditheDodo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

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

	static int shown(Activity activity) {
		return shown((ImageView) activity.findViewById(R.id.ImageViewMainAnimation));
	}
}
