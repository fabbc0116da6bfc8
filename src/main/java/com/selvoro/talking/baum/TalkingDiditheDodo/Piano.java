/*
 * Manages a slide-in piano panel. Clicking the toggle image flips isShowing, and setStatus then
 * shows or hides the key layout with a slide animation and swaps the toggle icon. A press on a key
 * is turned into an animation id from 8 to 21 and forwarded to OnPianoListener; MainActivity plays
 * that id once. The eight first-row keys map one-to-one to 8 to 15. The second-row views come in
 * pairs that share one id, for example 2_3 and 2_4 both send 16.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Piano implements View.OnClickListener,View.OnTouchListener {
	
	private Activity activity;
	private OnPianoListener onPianoListener;
	private LinearLayout linearLayout;
	private ImageView imageView;
	/**
	 * Starts false, and setStatus is not called by the constructor, so the panel's first
	 * visibility comes from the layout.
	 */
	private boolean isShowing = false;
	
	public Piano(Activity activity, LinearLayout linearLayout, ImageView imageView) {
		this.activity = activity;
		this.linearLayout = linearLayout;
		this.imageView = imageView;
		
		// Piano key listeners
		activity.findViewById(R.id.ViewMainPiano1_1).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_2).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_5).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_8).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_4).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_7).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_12).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_13).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_15).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_16).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_18).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_19).setOnTouchListener(this);
		
		activity.findViewById(R.id.ViewMainPiano2_23).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_24).setOnTouchListener(this);
		
		// ImageView listener
		imageView.setOnClickListener(this);
	}
	
	/**
	 * The icon reads piano_off while the panel is visible, so the icon always shows what a tap
	 * will do next.
	 */
	public void setStatus() {
		if (isShowing) {
			imageView.setImageResource(R.drawable.icon_piano_off);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom));
		} else {
			imageView.setImageResource(R.drawable.icon_piano_on);
			// The slide-out starts before the layout is set to GONE.
			linearLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom));
			linearLayout.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing() {
		return isShowing;
	}
	
	@Override
	public void onClick(View view) {
		isShowing = !isShowing;
		setStatus();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only presses count, and only once a listener is set. The method still returns true in
		// every case, so without a listener touches are consumed and ignored.
		if (onPianoListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
				case R.id.ViewMainPiano1_1: onPianoListener.onClick(8); break;
				case R.id.ViewMainPiano1_2: onPianoListener.onClick(9); break;
				case R.id.ViewMainPiano1_3: onPianoListener.onClick(10); break;
				case R.id.ViewMainPiano1_4: onPianoListener.onClick(11); break;
				case R.id.ViewMainPiano1_5: onPianoListener.onClick(12); break;
				case R.id.ViewMainPiano1_6: onPianoListener.onClick(13); break;
				case R.id.ViewMainPiano1_7: onPianoListener.onClick(14); break;
				case R.id.ViewMainPiano1_8: onPianoListener.onClick(15); break;
				case R.id.ViewMainPiano2_3: onPianoListener.onClick(16); break;
				// This view and the one above send the same id, so either touch area plays the
				// same animation.
				case R.id.ViewMainPiano2_4: onPianoListener.onClick(16); break;
				case R.id.ViewMainPiano2_6: onPianoListener.onClick(17); break;
				case R.id.ViewMainPiano2_7: onPianoListener.onClick(17); break;
				case R.id.ViewMainPiano2_12: onPianoListener.onClick(18); break;
				case R.id.ViewMainPiano2_13: onPianoListener.onClick(18); break;
				case R.id.ViewMainPiano2_15: onPianoListener.onClick(19); break;
				case R.id.ViewMainPiano2_16: onPianoListener.onClick(19); break;
				case R.id.ViewMainPiano2_18: onPianoListener.onClick(20); break;
				case R.id.ViewMainPiano2_19: onPianoListener.onClick(20); break;
				case R.id.ViewMainPiano2_23: onPianoListener.onClick(21); break;
				case R.id.ViewMainPiano2_24: onPianoListener.onClick(21); break;
			}
		}
		return true;
	}
	
	/**
	 * Replaces any earlier listener; passing null makes key presses do nothing.
	 */
	public void setOnPianoListener(OnPianoListener listener) {
		this.onPianoListener = listener;
	}
	
	public interface OnPianoListener {
		public void onClick(int animationId);
	}
}
