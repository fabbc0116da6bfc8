package com.selvoro.marketing;

import android.app.Activity;

/**
 * Stand-in for the ad library's ad after quitting, which can't be had here: an empty screen.
 */
public class Postad extends Activity {
}
