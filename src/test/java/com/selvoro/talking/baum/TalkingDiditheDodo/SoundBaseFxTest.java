/*
 * Checks that SoundBaseFx, which shadowOf treats as a SoundPool, plays effect tracks named e plus
 * the index, loops without end when asked, plays one track for RANDOM, and plays nothing for 8 or
 * -2.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundBaseFxTest {
	@Test
	public void playsByIndexAtRandomAndIgnoresIndexesOutOfRange() {
		Context context = RuntimeEnvironment.getApplication();
		SoundBaseFx sounds = new SoundBaseFx(context, 2, new String[] {"a", "e"});
		ShadowSoundPool shadow = shadowOf(sounds);
		sounds.play(SoundBaseFx.TYPE_FX, 3, true);
		assertEquals(1, shadow.getResourcePlaybacks(R.raw.e3).size());
		// Passing true for looping reaches SoundPool as loop -1, which makes it repeat without
		// end.
		assertEquals(-1, shadow.getResourcePlaybacks(R.raw.e3).get(0).loop);

		sounds.play(SoundBaseFx.TYPE_FX, SoundBaseFx.RANDOM, false);
		sounds.play(SoundBaseFx.TYPE_FX, 8, false);
		sounds.play(SoundBaseFx.TYPE_FX, -2, false);
		int plays = 0;
		for (int track = 0; track < 8; track++) plays += shadow.getResourcePlaybacks(context.getResources().getIdentifier("e" + track, "raw", context.getPackageName())).size();
		// The count covers e0 to e7 because the random pick is unknown: the e3 above plus one
		// random play; 8 and -2 added none.
		assertEquals(2, plays);
	}
}
