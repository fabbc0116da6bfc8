/*
 * Walks the app's start path without assertions. The package manager's launch intent picks the
 * first activity. A click on its start button queues intents, and the loop skips started
 * activities until it finds the one for MainActivity, which is then built with that intent.
 * Between steps, run lets real time pass while idling the main looper, so timer-driven frames
 * appear before each screenshot.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start, as the host does it: resolves the launcher activity, starts it, clicks Start,
 * starts the main screen that it hands on, and writes a PNG of each screen to target/screens/.
 * Run by `mvn -B test -Dtest=LaunchApp`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		// The host's media: MediaPlayer.create gets a track of 1.5 s
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup takes the activity through create, start, resume and visible.
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		run(1000);
		screen(start, "start");

		start.findViewById(R.id.ImageViewStartButton).performClick();
		Intent next;
		// Each call pops one queued intent. If no MainActivity intent was queued, next becomes
		// null and the loop throws.
		do {
			next = shadowOf(start).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(MainActivity.class.getName()));
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		run(3000);
		screen(main, "main");
	}

	// FrameAnimation posts its frames from a Timer: real time passes between idles of the main looper.
	private static void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			// Sleeps before each idle, so the loop lasts about millis plus one sleep.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw render real pixels. The bitmap's size comes from the
		// decor's last layout.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 makes no difference for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getName() + ": " + file.getAbsolutePath());
	}
}
