package com.selvoro.marketing;

import android.app.Activity;

/**
 * Stand-in for the ad library's app preview, which can't be had here: an empty screen.
 */
public class AppPreview extends Activity {
}
