/*
 * Runs the main screen of a talking-character app. It wires a frame animation, per-animation
 * sounds, vibration, voice recording and playback, a piano panel, touch zones and several
 * marketing views. Animations started from touch zones, the piano, voice events, new intents and
 * the end of the previous animation all go through playAnimation. playAnimation first silences the
 * previous output through stopAnimation, then applies per-type side effects, then starts sound,
 * vibration and frames for the same id. onStart restarts the helpers, onStop stops them and
 * onDestroy releases the players.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoSpot;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	private FrameAnimation frameAnimation;
	private Voice voice;
	private Vibration vibration;
	private Ad ad;
	private VideoSpot videoSpot;
	private AppSpot appSpot;
	private SharedPreferences sharedPreferences;
	private SoundPool soundPool;
	private MediaPlayer mediaPlayer = new MediaPlayer();	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		//FrameAnimation
		frameAnimation = new FrameAnimation(this, (ImageView)findViewById(R.id.ImageViewMainAnimation), new String[]{Animations.ANIMATION_ID});
		// Each finished animation chooses the next one here, so a one-time animation is always
		// followed by another.
		frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
			@Override
			public void onAnimationFinish(int animationId) {
				// Piano animations fall back to the short wait, others to the wait animation, which
				// itself hands over to a random animation. The loop therefore never stops on its own.
				if (Animations.isPianoAnimation(animationId)) {
					playAnimation(Animations.ANIMATION_WAIT_SHORT, FrameAnimation.ONE_TIME, false);
				} else if (Animations.ANIMATION_WAIT == animationId) {					
					// Picks a uniform index into ANIMATION_RANDOM; with five entries, nextInt(5)
					// yields 0 to 4.
					playAnimation(Animations.ANIMATION_RANDOM[new Random().nextInt(Animations.ANIMATION_RANDOM.length)], FrameAnimation.ONE_TIME, false);
				} else {
					playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.ONE_TIME, false);
				}
			}
			@Override
			public void onSlide(int position) {
			}
		});
		
		//SoundPool
		soundPool = new SoundPool(this, 1, new String[]{Animations.ANIMATION_ID}, new int[]{frameAnimation.getLength()});
		
		//Audio
		sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		vibration = new Vibration(this);
		@SuppressWarnings("unused")
		Audio audio = new Audio(this, sharedPreferences);
		
		//AppList Button
		findViewById(R.id.ImageViewMainAppList).setOnClickListener(this);
		
		// Background image
		Background.setResource((ImageView)findViewById(R.id.ImageViewMainBackground), R.drawable.background);
		
		//Voice
		voice = new Voice(this, (ImageView)findViewById(R.id.ImageViewTalk));
		// -1 is passed when the launching intent carries no "auto" extra.
		voice.setAmplitudeLimitAutomatically(getIntent().getIntExtra("auto", -1));
		voice.setOnVoiceListener(new Voice.OnVoiceListener() {	
			@Override
			public void OnRecordStart() {
				// The listen animation loops for as long as recording runs and is replaced only by
				// the next callback.
				playAnimation(Animations.ANIMATION_LISTEN[0], FrameAnimation.LOOP, false);
			}
			@Override
			public void OnRecordStop() {
				// Starting the talk animation also replays the last recording, because
				// playAnimation calls voice.play for talk ids.
				playAnimation(Animations.ANIMATION_TALK[0], FrameAnimation.LOOP, false);
			}
			@Override
			public void OnPlayStart(int sequence) {
			}
			@Override
			public void OnPlayStop(int sequence) {
				// Playback end and errors both return the character to the one-time wait, which
				// then keeps the animation loop going.
				playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.ONE_TIME, false);
			}
			@Override
			public void OnError() {
				playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.ONE_TIME, false);
			}
		});
		
		// Preferences
		findViewById(R.id.ImageViewMainPreferences).setOnClickListener(this);
		
		// Piano
		Piano piano = new Piano(this, (LinearLayout)findViewById(R.id.LinearLayoutMainPiano), (ImageView)findViewById(R.id.ImageViewMainPiano));		
		piano.setOnPianoListener(new Piano.OnPianoListener() {
			@Override
			public void onClick(int animation) {
				playAnimation(animation, FrameAnimation.ONE_TIME, false);
			}
		});
		
		//Hub Button
		findViewById(R.id.ImageViewMainGameHub).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(v.getContext(), Hub.class));
			}
		});
		
		//Touch
		Integer i = 1;
		// Binds every view named ViewMainTouch1, ViewMainTouch2 and so on, stopping at the first
		// name with no resource id or after 98. Each view's tag must hold an integer animation id,
		// because onTouch parses it.
		do{
			int id = getResources().getIdentifier("ViewMainTouch" + i.toString(), "id", getPackageName());
			if (id == 0) break;
			findViewById(id).setOnTouchListener(this);
			i++;
		}while(i < 99);
		
		i = 1;
		// Icons use the same numbering scheme and stop rule as the touch zones above.
		do{
			int id = getResources().getIdentifier("ImageViewMainTouchIcon" + i.toString(), "id", getPackageName());
			if (id == 0) break;
			findViewById(id).setOnTouchListener(this);
			i++;
		}while(i < 99);
		
		//Banner
		ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));
		
		//VideoSpot
		videoSpot = new VideoSpot((ImageView)findViewById(R.id.ImageViewMainVideoList));
		
		//AppSpot
		appSpot = new AppSpot(this, (ImageView)findViewById(R.id.ImageViewMainAppSpot), "");	
		
		//Toolbar
		@SuppressWarnings("unused")
		ToolbarGame toolbarGame = new ToolbarGame(this);
		
		//Screen light
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		
		//Volume adjust
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This runs on every return to the foreground, so preferences changed in the settings
		// screen are re-read here before anything plays.
		videoSpot.start();
		voice.readPreferences();
		voice.setRandom(true);
		vibration.readPreferences();
		// ad and appSpot both receive the same 500L start argument.
		ad.start(500L);
		appSpot.start(500L);
		
		// Starts the start animation only when the frame animation reports no current animation.
		if (frameAnimation.currentAnimation() == Animations.NO_ANIMATION) {
			playAnimation(Animations.ANIMATION_START, FrameAnimation.ONE_TIME, false);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing "Animation" extra gives NO_ANIMATION, which picks a random animation instead.
		int animationId = intent.getIntExtra(Animations.EXTRA_ANIMATION, Animations.NO_ANIMATION);
		if (animationId == Animations.NO_ANIMATION) {
			playAnimation(Animations.ANIMATION_RANDOM[new Random().nextInt(Animations.ANIMATION_RANDOM.length)], FrameAnimation.ONE_TIME, false);
		} else {
			playAnimation(animationId, FrameAnimation.ONE_TIME, false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// mediaPlayer starts as an empty player, so this check and release() work before the music
		// animation ever creates one.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// Only stops playback here; releasing is left to onDestroy so that onStart can reuse these
		// objects.
		soundPool.stop();
		frameAnimation.stop();
		voice.stop();
		vibration.stop();
		ad.stop();
		appSpot.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field may hold the empty initial player or the last music player, and both are
		// released the same way.
		mediaPlayer.release();
		soundPool.release();
		voice.release();
		ad.destroy(false);
	}
	
	@Override
	public void onBackPressed() {
		//Confirm dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_quit_title);
		builder.setMessage(R.string.all_quit_text);
		// The positive button quits through checkout, the neutral one opens a web page with
		// UserInfos parameters appended as the query string, and the negative one only dismisses
		// the dialog.
		builder.setPositiveButton(R.string.all_quit_btn_positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				checkout();
			}
		});
		builder.setNeutralButton(R.string.all_quit_btn_neutral, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://quit.example/android/ad/quit/more_apps.pl?" + UserInfos.UserParams(MainActivity.this))));
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.all_quit_btn_negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Stops the previous outputs first so that sounds, music and vibration do not overlap. The
	 * animation id then doubles as the sound index in soundPool and as the key for vibration.
	 */
	private void playAnimation(int animationId, int repeatCount, boolean alwaysPlaySound) {
		stopAnimation(animationId);
		
		if (Animations.isWaitAnimation(animationId)) {
			voice.listen(false);
			
			// A one-time wait is turned into a repeat count of 2 before it reaches frameAnimation.
			if (repeatCount == FrameAnimation.ONE_TIME) {
				repeatCount = 2;
			}
		} else if (Animations.isListenAnimation(animationId)) {
			
		} else if (Animations.isTalkAnimation(animationId)) {
			// Replays the most recent recording using the first entry of AUDIO_FREQUENCY_OUT.
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[0], 0);
		} else if (animationId == Animations.ANIMATION_EXTENDED_SOUND) {
			// Music animation: the frames loop, and the completion listener below switches to the
			// short wait when the track ends.
			repeatCount = FrameAnimation.LOOP;
			
			final int[] musicPool = new int[]{
				R.raw.e0,
				R.raw.e1,
				R.raw.e2,
				R.raw.e3,
				R.raw.e4,
				R.raw.e5,
				R.raw.e6,
				R.raw.e7
			};
			
			// Frees the previous player and replaces the field with a new one for one of the eight
			// tracks chosen at random, so stopping it later uses this instance.
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, musicPool[new Random().nextInt(musicPool.length)]);
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playAnimation(Animations.ANIMATION_WAIT_SHORT, FrameAnimation.ONE_TIME, false);
				}
			});
			
			mediaPlayer.start();
		}
		
		// alwaysPlaySound fills SoundPool.play's loop flag. Every call in this class passes false,
		// so each sound plays once.
		soundPool.play(animationId, alwaysPlaySound);		
		vibration.vibrate(animationId);
		frameAnimation.play(animationId, repeatCount);
	}
	
	private void stopAnimation(int animationId) {
		// Listen and talk animations leave the voice running, since they accompany recording and
		// playback.
		if (!Animations.isListenAnimation(animationId) && !Animations.isTalkAnimation(animationId)) {
			voice.stop();
		}
		vibration.stop();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		soundPool.stop();
	}
	
	/**
	 * The rating screen appears only once. The first quit opens Rating and stores ShowRating as
	 * false, and every later quit opens Postad; finish closes this screen in both cases.
	 */
	private void checkout() {
		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("ShowRating", true)) {
			startActivity(new Intent(MainActivity.this, Rating.class));
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("ShowRating", false);
			// commit writes the flag synchronously, so it is stored before finish runs.
			editor.commit();
		} else {
			startActivity(new Intent(MainActivity.this, Postad.class));
		}
		finish();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The tag must parse as an integer animation id; a missing or non-numeric tag throws
			// here.
			int pressId = Integer.valueOf(view.getTag().toString());
			playAnimation(pressId, FrameAnimation.ONE_TIME, false);
		}
		// Returning true consumes the whole gesture, so only the press starts an animation and
		// moves or lifts do nothing.
		return true;
	}
	
	@Override
	public void onClick(View view) {
		// Only these two views use this listener; the hub button has its own.
		switch (view.getId()) {
			// Preferences
			case R.id.ImageViewMainPreferences:
				startActivity(new Intent(MainActivity.this, UserPreferencesActivity.class));
				break;
			// AppList
			case R.id.ImageViewMainAppList:
				Intent intent = new Intent(MainActivity.this,AppList.class);
				intent.putExtra("CallBy", "Talking");
				startActivity(intent);
				break;
		}
	}
}
