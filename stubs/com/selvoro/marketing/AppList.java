package com.selvoro.marketing;

import android.app.Activity;

/**
 * Stand-in for the ad library's list of other apps, which can't be had here: an empty screen.
 */
public class AppList extends Activity {
}
