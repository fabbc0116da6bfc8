/*
 * Holds the one vibration table, indexed by animation id. MainActivityTest compares the vibrator's
 * pattern after a touch against row 22, so rows must stay in id order because position is their
 * only key.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

public class Options {
	
	// Vibration pattern of each animation id, for Vibrator.vibrate(pattern, -1): wait, on, off, ... in ms.
	// {0} does not vibrate. Only the touch reactions 22 to 26 buzz.
	public static final long[][] VIBRATOR_POOL = {
		{0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0},	// 0 - 9
		{0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0},	// 10 - 19
		{0}, {0},											// 20 - 21
		{0, 80},											// 22
		{0, 60, 60, 60},									// 23
		{0, 120},											// 24
		{0, 40, 40, 40, 40, 40},							// 25
		{0, 200}											// 26
	};
}
