/*
 * Checks the Hub screen's grid of tiles and its close button. A tile click is checked by popping
 * the next started activity from the shadow. That activity must be VideoAd carrying the target and
 * category extras, and the hub must be finishing.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity;
import com.selvoro.marketing.VideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
	@Test
	public void tileStartsVideoAdWithItsTargetAndExtraAndCloses() {
		Hub hub = Robolectric.setupActivity(Hub.class);
		LinearLayout lines = hub.findViewById(R.id.LinearLayoutHub);
		// Four rows of four tiles.
		assertEquals(4, lines.getChildCount());
		for (int line = 0; line < 4; line++) assertEquals(4, ((LinearLayout) lines.getChildAt(line)).getChildCount());
		((LinearLayout) lines.getChildAt(2)).getChildAt(0).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
		assertEquals(SlideShowViewerActivity.class.getName(), intent.getStringExtra("ExtraActivityTarget"));
		assertEquals("Shop1", intent.getStringExtra("ExtraCategory"));
		assertTrue(hub.isFinishing());
	}

	@Test
	public void closeButtonClosesTheHub() {
		Hub hub = Robolectric.setupActivity(Hub.class);
		hub.findViewById(R.id.ButtonHubClose).performClick();
		assertTrue(hub.isFinishing());
		// Closing starts nothing, so the shadow has no next started activity.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
