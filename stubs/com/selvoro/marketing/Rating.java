package com.selvoro.marketing;

import android.app.Activity;

/**
 * Stand-in for the ad library's rating request, which can't be had here: an empty screen.
 */
public class Rating extends Activity {
}
