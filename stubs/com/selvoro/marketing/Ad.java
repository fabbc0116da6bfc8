package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad library's banner, which can't be had here: it shows no ad.
 */
public class Ad {
	public Ad(Activity activity, LinearLayout linearLayout) {
	}

	public void start(long delay) {
	}

	public void stop() {
	}

	public void destroy(boolean finish) {
	}
}
