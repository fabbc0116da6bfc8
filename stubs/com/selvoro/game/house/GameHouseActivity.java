package com.selvoro.game.house;

import android.app.Activity;

/**
 * Stand-in for an add-on app of its own, which can't be had here: an empty screen.
 */
public class GameHouseActivity extends Activity {
}
