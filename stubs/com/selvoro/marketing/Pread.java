package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad library's ad before the start: it shows none and finishes at once, so that
 * its caller gets its result.
 */
public class Pread extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
