package com.selvoro.marketing;

import android.widget.ImageView;

/**
 * Stand-in for the ad library's video spot, which can't be had here: it shows no ad.
 */
public class VideoSpot {
	public VideoSpot(ImageView imageView) {
	}

	public void start() {
	}
}
