package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the ad library's app spot, which can't be had here: it shows no ad.
 */
public class AppSpot {
	public AppSpot(Activity activity, ImageView imageView, String id) {
	}

	public void start(long delay) {
	}

	public void stop() {
	}
}
