/*
 * Extends the platform SoundPool to load, for each prefix, the raw resources prefix0, prefix1 and
 * so on, stopping at the first gap or after 999, into one list per prefix. play selects a list by
 * type and a sound by index or RANDOM. It remembers the newest stream overall, and the newest base
 * stream, for the stop methods.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Random;

public class SoundBaseFx extends android.media.SoundPool {
	
	public static final int TYPE_BASE = 0;
	public static final int TYPE_FX = 1;
	public static final int RANDOM = -1;
	
	private String[] preFilename;
	private ArrayList<ArrayList<Integer>> soundFiles = new ArrayList<ArrayList<Integer>>();
	private int lastBaseStreamId;
	private int lastEffectId;
	
	public SoundBaseFx(Context context, int maxStreams, String[] preFilename) {
		super(maxStreams, AudioManager.STREAM_MUSIC, 90);
		this.preFilename = preFilename.clone();
		loadResource(context);
	}
	
	//Load
	private void loadResource(Context context) {
		for(int i = 0; i < preFilename.length; i++) {
			ArrayList<Integer> soundFilesTemp = new ArrayList<Integer>();
			for(int k = 0; k < 999; k++){
				int resId = context.getResources().getIdentifier(preFilename[i] + k, "raw", context.getPackageName());
				if (resId == 0) break;
				soundFilesTemp.add(load(context, resId, 1));
			}
			soundFiles.add(soundFilesTemp);
		}
	}
	
	//Play
	public void play(int type, int index, boolean loop) {
		// -1 passes this check as RANDOM, and any other index must lie inside the chosen list.
		if (index < -1 || index >= soundFiles.get(type).size()) return;
		int queueIndex;
		
		if (index == RANDOM) {
			queueIndex = new Random().nextInt(soundFiles.get(type).size());
		} else {
			queueIndex = index;
		}
		
		// A loop value of -1 repeats the sound until it is stopped and 0 plays it once. Because
		// lastEffectId is updated for every type, stopEffect stops the newest stream whatever its
		// type.
		lastEffectId = play(soundFiles.get(type).get(queueIndex), 1, 1, 1, (loop ? -1 : 0), 1);
		if (type == TYPE_BASE) {
			lastBaseStreamId = lastEffectId;
		}
	}
	
	public void stop() {
		stopBase();
		stopEffect();
	}
	
	public void stopBase() {
		stop(lastBaseStreamId);
	}
	
	public void stopEffect() {
		stop(lastEffectId);
	}
	
}
