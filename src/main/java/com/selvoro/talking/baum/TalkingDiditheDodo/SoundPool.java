/*
 * Extends the platform SoundPool to load sounds on a background thread into one flat list whose
 * positions are animation ids. Each id contributes animationTotal entries: id0, id1 and so on when
 * the count exceeds one, otherwise the bare id. Missing resources are stored as -1 so that later
 * positions stay aligned. play skips unavailable entries, and stop stops only the last stream
 * started.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundPool extends android.media.SoundPool {

	private int[] animationTotal;
	private String[] ids;
	/**
	 * Synchronized because the loader thread appends to it while the UI thread reads it.
	 */
	private List<Integer> soundFile = Collections.synchronizedList(new ArrayList<Integer>());
	private int lastStreamId;

	public SoundPool(Context context, int maxStreams, String[] idArray,
			int[] animationTotalArray) {
		super(maxStreams, AudioManager.STREAM_MUSIC, 100);
		animationTotal = animationTotalArray;
		ids = idArray;
		loadResource(context);
	}

	private void loadResource(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int idsIndex = 0;
				for (String id : ids) {
					for (int i = 0; i < animationTotal[idsIndex]; i++) {
						String resource;
						if (animationTotal[idsIndex] > 1) {
							resource = id + i;
						} else {
							resource = id;
						}
						int resId = context.getResources().getIdentifier(
								resource, "raw", context.getPackageName());
						if (resId > 0) {
							soundFile.add(load(context, resId, 1));
						} else {
							soundFile.add(-1);
						}
					}
					idsIndex++;
				}
			}
		}).start();
	}

	public void play(int id, boolean toLoop) {
		// Skips ids the loader has not reached yet and placeholders for missing resources. For
		// example, with 40 entries loaded so far, id 45 is silently ignored.
		if (id < soundFile.size() && soundFile.get(id) >= 0) {
			lastStreamId = play(soundFile.get(id), 1, 1, 1,
					(toLoop ? -1 : 0), 1);
		}
	}

	public void stop() {
		stop(lastStreamId);
	}

}
