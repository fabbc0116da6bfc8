/*
 * Exercises MainActivity from outside under Robolectric: the idle loop, touch areas, speech
 * through Voice, new intents, the piano panel, toolbar and menu buttons, the quit dialog and
 * volume setup. Each test starts the screen through Host.startMain so that all sounds are loaded.
 * The tests then observe the app by counting sound playbacks per animation id, reading the shown
 * frame and popping started intents. The controller field lets the After method tear the screen
 * down, which ends its worker threads.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.played;
import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.shown;
import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.touch;
import static com.selvoro.talking.baum.TalkingDiditheDodo.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.game.reaction.Level;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.VideoAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	private MainActivity start(Intent intent) throws InterruptedException {
		controller = Host.startMain(intent);
		return controller.get();
	}

	@After
	public void stop() {
		// Ends the Voice and FrameAnimation threads before the next test
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void idleLoopStartsWith27ThenWaitsListeningThenPlaysARandomAnimation() throws Exception {
		MainActivity activity = start(new Intent());
		View talk = activity.findViewById(R.id.ImageViewTalk);
		// 27 plays once right at start, before any waiting.
		assertEquals(1, played(activity, 27));
		// After 27 the screen plays 6 and shows the talk image, which Voice makes visible while it
		// listens.
		waitFor("6, listening", () -> played(activity, 6) == 1 && talk.getVisibility() == View.VISIBLE);
		// Any id of ANIMATION_RANDOM may be chosen, and one playback of it ends the wait.
		waitFor("a random one", () -> Arrays.stream(Animations.ANIMATION_RANDOM).anyMatch(id -> played(activity, id) == 1));
		// the quiet microphone started no recording
		assertEquals(0, played(activity, 7));
	}

	@Test
	public void touchAreaPlaysItsAnimationSoundAndVibrationAndMusicReturnsTo27() throws Exception {
		MainActivity activity = start(new Intent());
		touch(activity.findViewById(R.id.ViewMainTouch1));
		// The sound plays during the touch itself, but the frames come from the timer, hence the
		// wait.
		assertEquals(1, played(activity, 22));
		waitFor("its frames", () -> shown(activity) == 22);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibrator received exactly row 22 of the table.
		assertArrayEquals(Options.VIBRATOR_POOL[22], shadowOf(vibrator).getPattern());

		// The player held before any track, checked at the end to be freed.
		MediaPlayer empty = ReflectionHelpers.getField(activity, "mediaPlayer");
		touch(activity.findViewById(R.id.ImageViewMainTouchIcon1));
		// The icon plays animation 4, whose track lasts 1 s under Host.startMain's media info.
		assertEquals(1, played(activity, 4));
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertTrue(mediaPlayer.isPlaying());
		// Two seconds of looper time pass the end of the 1 s track, after which 27 plays a second
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, played(activity, 27));
		// each new track's player frees the one before it
		touch(activity.findViewById(R.id.ImageViewMainTouchIcon1));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(empty).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}

	@Test
	public void speechGivesListenThenTalkWithTheRecordingPlayedHigherThenWait() throws Exception {
		// A microphone that hears speech for a second once the dodo listens, then silence, in real time
		Host.speak(4, 250);
		List<Integer> rates = new ArrayList<>();
		// Records the sample rate of each AudioTrack write, to show that playback ran above 22050.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, audioData, format) -> rates.add(format.getSampleRate());
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			MainActivity activity = start(new Intent());
			waitFor("7", () -> played(activity, 7) == 1);
			// The count of 6 before talking, so the last wait can see a new one.
			int waits = played(activity, 6);
			// Talk, 5, comes only after the recording ends, not together with 7.
			assertEquals(0, played(activity, 5));
			waitFor("5 with the recording played", () -> played(activity, 5) == 1 && !rates.isEmpty());
			assertTrue(Arrays.stream(Voice.AUDIO_FREQUENCY_OUT).anyMatch(rate -> rate == rates.get(0) && rate > Voice.AUDIO_FREQUENCY_DEFAULT));
			waitFor("6 again", () -> played(activity, 6) > waits);
		} finally {
			// The shadow listener and the microphone source are static, so they are removed even
			// when the test fails, lest they reach later tests.
			ShadowAudioTrack.removeAudioDataListener(listener);
			ShadowAudioRecord.clearSource();
		}
	}

	@Test
	public void playOfNoRecordingGivesErrorThenWait() throws Exception {
		MainActivity activity = start(new Intent());
		int waits = played(activity, 6);
		// the talk animation plays the last recording, and there is none yet
		controller.newIntent(new Intent().putExtra("Animation", Animations.ANIMATION_TALK[0]));
		// The talk sound still plays at once, and the failed playback then leads back to 6.
		assertEquals(1, played(activity, 5));
		waitFor("6", () -> played(activity, 6) > waits);
	}

	@Test
	public void newIntentPlaysItsAnimation() throws Exception {
		MainActivity activity = start(new Intent());
		controller.newIntent(new Intent().putExtra("Animation", 3));
		assertEquals(1, played(activity, 3));
		waitFor("its frames", () -> shown(activity) == 3);
	}

	@Test
	public void pianoIconShowsAndHidesThePanelAndAKeyPlaysItsNote() throws Exception {
		MainActivity activity = start(new Intent());
		ImageView icon = activity.findViewById(R.id.ImageViewMainPiano);
		View panel = activity.findViewById(R.id.LinearLayoutMainPiano);
		icon.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// While the panel is open, the icon shows the off picture.
		assertEquals(R.drawable.icon_piano_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		touch(activity.findViewById(R.id.ViewMainPiano2_4));
		// Key 2_4 plays sound 16, after which the screen returns to 27.
		assertEquals(1, played(activity, 16));
		waitFor("27 after the note", () -> played(activity, 27) == 2);
		icon.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.icon_piano_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void toolbarButtonStartsVideoAdWithItsTarget() throws Exception {
		MainActivity activity = start(new Intent());
		LinearLayout toolbar = activity.findViewById(R.id.LinearLayoutToolbarGame);
		// Nine buttons. The first leads to Level through VideoAd.
		assertEquals(9, toolbar.getChildCount());
		toolbar.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
		assertEquals(Level.class.getName(), intent.getStringExtra("ExtraActivityTarget"));
	}

	@Test
	public void buttonsOpenAppListPreferencesAndHub() throws Exception {
		MainActivity activity = start(new Intent());
		activity.findViewById(R.id.ImageViewMainAppList).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppList.class.getName(), intent.getComponent().getClassName());
		assertEquals("Talking", intent.getStringExtra("CallBy"));
		activity.findViewById(R.id.ImageViewMainPreferences).performClick();
		assertEquals(UserPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ImageViewMainGameHub).performClick();
		assertEquals(Hub.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void quit(MainActivity activity, int button) {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idled so that work posted by the dialog click runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAsksToQuitAndOffersRatingOnce() throws Exception {
		MainActivity activity = start(new Intent());
		quit(activity, DialogInterface.BUTTON_NEUTRAL);
		// The neutral button opens a view intent and leaves the screen open.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(activity.isFinishing());
		quit(activity, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Rating.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		stop();

		// The second start within the same test sees that rating was already offered, so the
		// positive button now leads to Postad instead of Rating.
		MainActivity again = start(new Intent());
		quit(again, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Postad.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartRaisesTheVolumeAndASavedVolumeIsApplied() throws Exception {
		AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Volume 1 is low enough that the first start raises it.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		start(new Intent());
		// 80 percent of maximum in integer math, for example 15 * 80 / 100 = 12.
		assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		stop();

		RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.edit().putString(Audio.PREFERENCES_VOLUME, "5").commit();
		start(new Intent());
		assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
