package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the ad library's video ad, which can't be had here: it shows none, starts the class
 * named in ExtraActivityTarget with the other extras, and finishes.
 */
public class VideoAd extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		intent.setClassName(this, getIntent().getStringExtra("ExtraActivityTarget"));
		intent.removeExtra("ExtraActivityTarget");
		startActivity(intent);
		finish();
	}
}
