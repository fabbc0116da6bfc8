/*
 * Holds animation indices and string keys used across the app, plus static tests that classify an
 * index: wait by equality, talk and listen by scanning their arrays, piano by a fixed range.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

// constants for easier handling of animation IDs
public class Animations {
	
	// for saving animations
	public static final String 		ANIMATION_ID				= "a";
	public static final String EXTRA_ANIMATION		= "Animation";
	/**
	 * Negative so it never equals an index, which starts at zero.
	 */
	public static final int	NO_ANIMATION	= -1;
	
	// waiting animation
	public static final int	ANIMATION_START				= 27;
	/**
	 * Same value as ANIMATION_START, so a test on the index cannot tell the two apart.
	 */
	public static final int	ANIMATION_WAIT_SHORT	= 27;
	public static final int	ANIMATION_WAIT				= 6;
	public static final int	ANIMATION_EXTENDED_SOUND = 4;
	
	// Defines the interval between two frames.
	public static final int	ANIMATION_INTERVAL	= 150;
	
	// common animations
	public static final int	ANIMATION_TALK[]			= {5};
	public static final int	ANIMATION_LISTEN[]		= {7};

	// additional piano animations
	public static final int	ANIMATION_PIANO_START		= 8;
	
	// additional random animations
	public static final int	ANIMATION_RANDOM[]		= {0,  1,  2,  3,  4,  21};
	
	static boolean isWaitAnimation(int animation) {
		if (ANIMATION_WAIT==animation) return true;
		return false;
	}
	
	static boolean isListenAnimation(int animation) {
		for (int sel: Animations.ANIMATION_LISTEN)
			if (sel==animation) return true;
		return false;
	}

	static boolean isTalkAnimation(int animation) {
		for (int sel: Animations.ANIMATION_TALK)
			if (sel==animation) return true;
		return false;
	}
	
	static boolean isPianoAnimation(int animation) {
		// Accepts 8 through 21 inclusive, so index 21 also appears in ANIMATION_RANDOM.
		if (animation>=Animations.ANIMATION_PIANO_START && animation<=Animations.ANIMATION_PIANO_START+13) return true;
		return false;
	}
	
}
