package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays frame sequences from drawable resources into one ImageView. Each entry of imagePool is one
 * animation, and its list index is the animation number that play() takes.
 */
public class FrameAnimation {
	// Animationsvorlage erzeugen
	private ArrayList<ArrayList<Integer>> imagePool = new ArrayList<ArrayList<Integer>>();
	private final Handler handler = new Handler();
	private Timer timer;
	private int animationPlaying = Animations.NO_ANIMATION;

	private Activity activity;
	private ImageView imageView;
	private String[] ids;
	private Context context;
 	private BitmapFactory.Options bitmapFactoryOptions;

	public static final int FRAME_BASE = 30;
	/**
	 * Repeat modes for play(). A positive value plays that many forward passes. LOOP repeats
	 * forever, PINGPONG alternates direction forever, and REVERSE plays one backward pass.
	 */
	public static final int ONE_TIME = 1;
	public static final int LOOP = -1;
	public static final int PINGPONG = -2;
	public static final int REVERSE = -3;

	public FrameAnimation(Activity activity, ImageView imageView, String [] ids) {
		super();
// Animationsvorlage erzeugen
		this.activity = activity;
		this.imageView = imageView;
		this.ids = ids;
		this.context = imageView.getContext();

// hopefully improve the animation of the ImageView.
    bitmapFactoryOptions = new BitmapFactory.Options();
    bitmapFactoryOptions.inScaled = false;
    bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

    loadResource();
	}


	/**
	 * Frames are named <group><n>_<frame>. An id like "talk" scans talk0_, talk1_ and so on. An id
	 * ending in a digit, like "talk5", loads only talk5_. Groups are appended in order, so calling
	 * this again duplicates entries.
	 */
	public void loadResource() {
		for (String id: ids) {
// Wiederhole diesen Schritt fuer eine gesamte Gruppe oder nur eine Animation.
			int endAnimation = (id.matches(".*\\d$")?1:999);		// If the name ends with a number then look only for this animation. Otherwise allow 999 sub animations.
			for (int animationCounter=0; animationCounter < endAnimation; animationCounter++) {
// Erzeuge ein Array fuer die Animation
				ArrayList<Integer> imagePoolChild = new ArrayList<Integer>();
				int countDigits = 0;
// Bild 0-998 suchen, bis es nicht mehr vorhanden ist.
				for (int counter=0; counter < 999; counter++) {
					int resId;
// Wenn in der Liste ein Name nicht auf einer Zahl endet, dann erzeuge einen korrekten Id-Namen
					String idLookup = (endAnimation==999?new StringBuilder(id).append(animationCounter).toString():id);
// Is the frame number written with one, two or three digits? Check it and remember!
					if (countDigits==0)
						for (countDigits = 1; countDigits <4; countDigits++)
							if (this.context.getResources().getIdentifier(idLookup+"_"+String.format("%0"+countDigits+"d",counter), "drawable", context.getPackageName())>0) break;
					// The digit width is fixed from frame 0 as 1, 2 or 3 digits, e.g. talk0_00. If
					// none match, countDigits stays 4 and the lookup finds nothing.
					resId = this.context.getResources().getIdentifier(idLookup+"_"+String.format("%0"+countDigits+"d",counter), "drawable", context.getPackageName());
					if (resId > 0)
						imagePoolChild.add(resId);
					else
						break;
				}
				// The first group without frames ends the scan, so a numbering gap hides all later
				// groups.
				if (imagePoolChild.size()==0)
					break;
				else
					imagePool.add(imagePoolChild);
			}
		}
	}

	/**
	 * Indices at or above getLength(), or repeats 0, skip playback and report onAnimationFinish at
	 * once.
	 */
	public void play(final int animation, final int repeats) {
/** In the mode ONE_TIME/LOOP only "Animation-Array-0" is used. By adding a reverse animation I can switch to "Animation-Array-1". 
*/
		if (animation < imagePool.size() && repeats!=0) {
			final int sizeAnimation = imagePool.get(animation).size();
			final ArrayList<ArrayList<Integer>> animationPool = new ArrayList<ArrayList<Integer>>();
			ArrayList<Integer> imagePoolAnimation1 = new ArrayList<Integer>(sizeAnimation);
			ArrayList<Integer> imagePoolAnimation2 = new ArrayList<Integer>(sizeAnimation);
			// Copies so that reversing the second list leaves imagePool untouched.
			for (int imageForPool: imagePool.get(animation)) { imagePoolAnimation1.add(imageForPool); imagePoolAnimation2.add(imageForPool); }

/** Create a reversed Array-List to switch between source and destination. Generate two Arrays inside an ArrayList. 
* First Array is zero, then the array isn't reversed an the animations runs forward from left to right. 
* In the other case is the array reversed and an reverse animation is done. 
*/
			animationPool.add(imagePoolAnimation1);
			Collections.reverse(imagePoolAnimation2);
			animationPool.add(imagePoolAnimation2);

			// Must run before animationPlaying is set, because stop() resets it to NO_ANIMATION.
			stop();

			animationPlaying = animation;
			final Runnable runnable = new Runnable() {
        int sort = 0;				// Alternate between forward and backward animation.
        int framePosition = 0;		// from 0 to sizeAnimation
        int counter = 1;			// the number of repeats
        
				public void run() {
					// -1 marks a finished run. The timer keeps ticking, but each tick does nothing
					// until stop().
					if (framePosition > -1) {
						// REVERSE (-3) is never above counter, so exactly one pass runs on the
						// reversed list.
						if (repeats == REVERSE)
							sort = 1;

						imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), animationPool.get(sort).get(framePosition), bitmapFactoryOptions));
            
						// Listener calls are skipped once the activity is finishing.
						if (!activity.isFinishing() && onFrameAnimationListener != null)
              onFrameAnimationListener.onSlide(framePosition);

						framePosition++;
            
						if (framePosition >= sizeAnimation) {
							// counter starts at 1, so repeats 3 gives three passes.
							if (repeats == LOOP || counter < repeats) {
								framePosition = 0;
								if (repeats!=LOOP) counter++;
							} else {
								if (repeats == PINGPONG) {
									// Starts at 1 so the turning frame is not shown twice. With
									// frames A B C the order is A B C B A B C and so on, and it
									// never finishes.
									framePosition = 1;
									sort = (sort == 0?1:0);
								} else {
									framePosition = -1;
									if (!activity.isFinishing() && onFrameAnimationListener != null)
                    onFrameAnimationListener.onAnimationFinish(animation);
								}
							}
						}
					}
				}
			};
            
			// The Timer fires on its own thread. The Handler posts each frame to the thread that
			// created this object, so the ImageView is only touched there.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(runnable);
				}
			}, 0, Animations.ANIMATION_INTERVAL);
		} else {
			if (!activity.isFinishing() && onFrameAnimationListener != null)
        onFrameAnimationListener.onAnimationFinish(animation);
		}
	}

	/**
	 * A frame already posted to the handler can still run once after cancel.
	 */
	public void stop() {
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		animationPlaying = Animations.NO_ANIMATION;
    
		System.gc();
	}

	public int getLength() {
		return imagePool.size();
	}

	public int currentAnimation() {
		return animationPlaying;
	}

	public void setVisibility(int visibility) {
		imageView.setVisibility(visibility);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	private OnFrameAnimationListener onFrameAnimationListener;

	public interface OnFrameAnimationListener {
		public void onAnimationFinish(int animation);
		public void onSlide(int position);
	}

	public void setOnFrameAnimationListener(
			OnFrameAnimationListener onFrameAnimationListener) {
		this.onFrameAnimationListener = onFrameAnimationListener;
	}  
}
