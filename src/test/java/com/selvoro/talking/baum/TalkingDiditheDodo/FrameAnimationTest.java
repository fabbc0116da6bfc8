/*
 * Drives FrameAnimation under Robolectric with the single prefix "a". It checks the order of the
 * frames shown, the positions reported to onSlide and the finish callback for each repeat mode.
 * play builds a fresh view and listener on each call, while the lists keep filling across a test
 * and are cleared by hand between runs. Frames come from a timer, so waitFor pumps the main looper
 * while real time passes.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimationTest {
	/**
	 * Resource names of the frames, in the order onSlide saw them.
	 */
	private final List<String> frames = new ArrayList<>();
	private final List<Integer> slides = new ArrayList<>();
	private final List<Integer> finished = new ArrayList<>();
	private FrameAnimation frameAnimation;

	// Plays animation 3 (frames a3_0, a3_1) and records each frame shown, each slide and each finish
	private void play(int animation, int repeats) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ImageView imageView = new ImageView(activity);
		frameAnimation = new FrameAnimation(activity, imageView, new String[] {"a"});
		frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
			@Override
			public void onSlide(int position) {
				slides.add(position);
				// Read inside onSlide, so each entry is the frame shown when that slide fired.
				frames.add(Host.frame(imageView));
			}

			@Override
			public void onAnimationFinish(int animation) {
				finished.add(animation);
			}
		});
		frameAnimation.play(animation, repeats);
	}

	/**
	 * Stops the timer so it posts nothing into the next test.
	 */
	@After
	public void stop() {
		frameAnimation.stop();
	}

	@Test
	public void countPlaysThatManyPassesAndReversePlaysOneBackward() throws Exception {
		play(3, 2);
		waitFor("the finish", () -> !finished.isEmpty());
		assertEquals(Arrays.asList("a3_0", "a3_1", "a3_0", "a3_1"), frames);
		assertEquals(Arrays.asList(3), finished);

		frames.clear();
		finished.clear();
		play(3, FrameAnimation.REVERSE);
		waitFor("the finish", () -> !finished.isEmpty());
		assertEquals(Arrays.asList("a3_1", "a3_0"), frames);
	}

	@Test
	public void loopRepeatsAndPingpongTurnsWithoutFinishing() throws Exception {
		play(3, FrameAnimation.LOOP);
		waitFor("two passes", () -> frames.size() >= 4);
		assertEquals(Arrays.asList("a3_0", "a3_1", "a3_0", "a3_1"), frames.subList(0, 4));
		assertEquals(Arrays.asList(0, 1, 0, 1), slides.subList(0, 4));
		frameAnimation.stop();

		frames.clear();
		slides.clear();
		play(3, FrameAnimation.PINGPONG);
		waitFor("two turns", () -> frames.size() >= 4);
		assertEquals(Arrays.asList("a3_0", "a3_1", "a3_0", "a3_1"), frames.subList(0, 4));
		// After the turn, the slide positions stay at 1 while the frames still alternate.
		assertEquals(Arrays.asList(0, 1, 1, 1), slides.subList(0, 4));
		assertEquals(0, finished.size());
	}

	@Test
	public void indexPastTheEndFinishesAtOnce() {
		// Past the last id, play finishes at once without a wait, and no frame is shown.
		play(28, FrameAnimation.ONE_TIME);
		assertEquals(28, frameAnimation.getLength());
		assertEquals(Arrays.asList(28), finished);
		assertEquals(0, frames.size());
	}
}
