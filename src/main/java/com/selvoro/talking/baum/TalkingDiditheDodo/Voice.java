/*
 * Runs one microphone or speaker job at a time on a worker thread and reports its progress through
 * a Handler on the creating thread. Every start calls stop first, which raises the session counter
 * and joins the old thread, so at most one worker runs and events from an earlier session are
 * dropped. listen collects 16-bit samples into a byte buffer, which becomes lastVoice under a new
 * id. play accepts only that latest id and streams the bytes to an AudioTrack at a faster rate.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * Listens on the microphone, records what is said and plays it back at a higher rate, so that the
 * voice comes back faster and higher. Listening and playing run on a thread of their own, the
 * callbacks on the thread that created this object.
 */
public class Voice {
	/**
	 * Key in the default shared preferences, read as a string by readPreferences.
	 */
	public static final String PREFERENCES_VOICE_SENSITY = "VoiceSensity";
	
	// Sample rate of the recording. The playback rates are all higher.
	public static final int AUDIO_FREQUENCY_DEFAULT = 22050;
	/**
	 * Picked at random in play while random is on. Each is above 22050, so 33000, for example,
	 * plays a recording about 1.5 times as fast and higher.
	 */
	public static final int[] AUDIO_FREQUENCY_OUT = {30000, 33000, 36000};
	
	// Loudness limit when the start screen measured nothing, as its checkout gives for silence
	private static final int AMPLITUDE_LIMIT_DEFAULT = 5520;
	// A recording ends after this much time under the limit, or at its maximum length (ms)
	private static final int SILENCE_MS = 700;
	private static final int RECORD_MAX_MS = 10000;
	
	/**
	 * Event codes passed from the worker to callback through post. LISTEN_END only hides the
	 * listening image and reaches no listener method.
	 */
	private static final int RECORD_START = 0;
	private static final int RECORD_STOP = 1;
	private static final int PLAY_START = 2;
	private static final int PLAY_STOP = 3;
	private static final int ERROR = 4;
	private static final int LISTEN_END = 5;
	
	/**
	 * Created on the constructing thread, so that thread needs a Looper, and every callback runs
	 * there.
	 */
	private final Handler handler = new Handler();
	private Activity activity;
	private ImageView imageView;
	private OnVoiceListener onVoiceListener;
	/**
	 * The worker of the current session, or null once stop has joined it.
	 */
	private Thread thread;
	
	/**
	 * The first is the fallback that readPreferences takes for -1. The second is copied by listen
	 * at its start, so a change only affects the next listen.
	 */
	private int amplitudeLimitAutomatically = AMPLITUDE_LIMIT_DEFAULT;
	private int amplitudeLimit = AMPLITUDE_LIMIT_DEFAULT;
	private boolean random;
	/**
	 * Starts at -1 and rises by one with each finished recording, so the first recording gets id
	 * 0.
	 */
	private int lastVoiceId = -1;
	/**
	 * Null until a recording finishes. It is written only in a runnable on the handler's thread.
	 */
	private byte[] lastVoice;
	
	// stop() raises the session: the thread of an earlier session ends and its callbacks are dropped.
	private volatile int session;
	
	public Voice(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
		imageView.setVisibility(View.INVISIBLE);
	}
	
	// The loudness measured by StartActivity. -1, nothing measured, keeps the default.
	public void setAmplitudeLimitAutomatically(int amplitudeLimit) {
		if (amplitudeLimit != -1) {
			amplitudeLimitAutomatically = amplitudeLimit;
		}
	}
	
	public void readPreferences() {
		// Stored as a string like the volume. -1 (automatic) takes the measured limit, any other
		// number is the limit itself.
		SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		// A stored string that is not a number makes Integer.valueOf throw NumberFormatException.
		int sensity = Integer.valueOf(sharedPreferences.getString(PREFERENCES_VOICE_SENSITY, "-1"));
		amplitudeLimit = (sensity == -1 ? amplitudeLimitAutomatically : sensity);
	}
	
	public void setRandom(boolean random) {
		this.random = random;
	}
	
	public int getLastVoiceID() {
		return lastVoiceId;
	}
	
	/**
	 * Records what is said next: with immediately at once, else from the first sample over the limit.
	 * The recording ends after SILENCE_MS under the limit or at RECORD_MAX_MS, and listening with it.
	 */
	public void listen(final boolean immediately) {
		// Ends the earlier worker, which releases its AudioRecord before a new one opens, and
		// makes that worker's queued callbacks stale.
		stop();
		imageView.setVisibility(View.VISIBLE);
		// Read after stop raised the counter. Every later check compares against this value.
		final int mySession = session;
		// Copied so that a readPreferences call during listening cannot change the threshold
		// mid-recording.
		final int limit = amplitudeLimit;
		thread = new Thread() {
			public void run() {
				// Size in bytes, so the read array below holds half as many shorts, two bytes per
				// sample.
				int bufferSize = AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				
				// A microphone that can't be opened ends listening quietly.
				if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					audioRecord.release();
					post(mySession, LISTEN_END, 0);
					return;
				}
				audioRecord.startRecording();
				
				short[] audioData = new short[bufferSize / 2];
				// 16 bit PCM, little endian, as AudioTrack plays it
				ByteArrayOutputStream recording = new ByteArrayOutputStream();
				// With immediately set, the first read is kept even if it is quiet.
				boolean isRecording = immediately;
				int silence = 0;
				if (isRecording) post(mySession, RECORD_START, 0);
				
				// The loop ends when stop raises the session, on a read error, or when the
				// recording is complete.
				while (mySession == session) {
					int size = audioRecord.read(audioData, 0, audioData.length);
					if (size < 0) {
						post(mySession, LISTEN_END, 0);
						break;
					}
					
					// The peak of the chunk decides both the start and the silence count. One
					// sample above the limit counts the whole chunk as loud.
					int loudest = 0;
					for (int i = 0; i < size; i++) {
						loudest = Math.max(loudest, Math.abs(audioData[i]));
					}
					if (!isRecording) {
						// Quiet chunks before the start are dropped, so the recording begins with
						// the first loud chunk.
						if (loudest <= limit) continue;
						isRecording = true;
						post(mySession, RECORD_START, 0);
					}
					
					// Low byte first, then high byte. ByteArrayOutputStream.write keeps only the
					// lowest 8 bits of the int it is given.
					for (int i = 0; i < size; i++) {
						recording.write(audioData[i]);
						recording.write(audioData[i] >> 8);
					}
					// Counts samples, not ms, and resets on any loud chunk, so only unbroken quiet
					// ends the recording.
					silence = (loudest > limit ? 0 : silence + size);
					
					// 22050 * 700 / 1000 = 15435 quiet samples end a recording, and 22050 * 2 *
					// 10000 / 1000 = 441000 bytes, 10 s of two-byte samples, cap it. Both are
					// checked only after a whole chunk, so a recording can run up to one chunk
					// past either.
					if (silence >= AUDIO_FREQUENCY_DEFAULT * SILENCE_MS / 1000 || recording.size() >= AUDIO_FREQUENCY_DEFAULT * 2 * RECORD_MAX_MS / 1000) {
						// Posted, not stored here, so lastVoice and lastVoiceId change only on the
						// handler's thread and only while the session is current.
						final byte[] voice = recording.toByteArray();
						handler.post(new Runnable() {
							public void run() {
								// A stop between the post and this run discards the recording, and
								// lastVoiceId stays where it was.
								if (mySession != session) return;
								lastVoice = voice;
								lastVoiceId++;
								callback(RECORD_STOP, 0);
							}
						});
						break;
					}
				}
				// Reached on every exit from the loop, so the opened recorder is released
				// whichever way listening ended.
				audioRecord.stop();
				audioRecord.release();
			}
		};
		thread.start();
	}
	
	/**
	 * Plays a recording with an AudioTrack on the music stream at frequency, or at a random rate of
	 * AUDIO_FREQUENCY_OUT while setRandom is on.
	 */
	public void play(final int voiceId, int frequency, final int sequence) {
		stop();
		final int mySession = session;
		// Only the latest recording can be played. An older id, or no recording yet, gives ERROR,
		// posted so the listener hears it on the handler's thread after play returns.
		if (voiceId != lastVoiceId || lastVoice == null) {
			post(mySession, ERROR, sequence);
			return;
		}
		final byte[] voice = lastVoice;
		final int rate = (random ? AUDIO_FREQUENCY_OUT[new Random().nextInt(AUDIO_FREQUENCY_OUT.length)] : frequency);
		thread = new Thread() {
			public void run() {
				int bufferSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
				if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
					audioTrack.release();
					post(mySession, ERROR, sequence);
					return;
				}
				audioTrack.play();
				post(mySession, PLAY_START, sequence);
				
				int written = 0;
				// Each write passes at most bufferSize bytes from the current offset. The loop
				// also stops when a stop raises the session.
				while (written < voice.length && mySession == session) {
					int size = audioTrack.write(voice, written, Math.min(bufferSize, voice.length - written));
					// A negative result is an error code. The track is freed and ERROR is posted
					// in place of PLAY_STOP.
					if (size < 0) {
						audioTrack.release();
						post(mySession, ERROR, sequence);
						return;
					}
					written += size;
				}
				// Waits until all that was written has been played.
				while (mySession == session && audioTrack.getPlaybackHeadPosition() < voice.length / 2) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
				}
				audioTrack.release();
				// Also posted when a stop cut playback short, but post drops it then because the
				// session has moved on.
				post(mySession, PLAY_STOP, sequence);
			}
		};
		thread.start();
	}
	
	/**
	 * Ends listening, recording and playback without callbacks. Each thread frees its recorder or
	 * track before it ends.
	 */
	public void stop() {
		// Raised before the join so the worker's loop test reads the new value and ends. The field
		// is volatile for that read across threads.
		session++;
		imageView.setVisibility(View.INVISIBLE);
		if (thread != null) {
			try {
				// Blocks the caller until the worker has released its recorder or track. On
				// interrupt the reference is cleared without waiting further.
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}
	
	public void release() {
		stop();
	}
	
	/**
	 * Runnables of an earlier session still run but do nothing, because session has changed.
	 */
	private void post(final int mySession, final int event, final int sequence) {
		handler.post(new Runnable() {
			public void run() {
				if (mySession == session) callback(event, sequence);
			}
		});
	}
	
	private void callback(int event, int sequence) {
		// The listening image is hidden on these two events even when no listener is set.
		if (event == RECORD_STOP || event == LISTEN_END) imageView.setVisibility(View.INVISIBLE);
		if (onVoiceListener == null) return;
		switch (event) {
			case RECORD_START: onVoiceListener.OnRecordStart(); break;
			case RECORD_STOP: onVoiceListener.OnRecordStop(); break;
			case PLAY_START: onVoiceListener.OnPlayStart(sequence); break;
			case PLAY_STOP: onVoiceListener.OnPlayStop(sequence); break;
			case ERROR: onVoiceListener.OnError(); break;
		}
	}
	
	public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
		this.onVoiceListener = onVoiceListener;
	}
	
	/**
	 * Called on the handler's thread. sequence is the value given to play, passed back unchanged.
	 */
	public interface OnVoiceListener {
		public void OnRecordStart();
		public void OnRecordStop();
		public void OnPlayStart(int sequence);
		public void OnPlayStop(int sequence);
		public void OnError();
	}
}
