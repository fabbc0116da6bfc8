/*
 * Loads a drawable resource as a bitmap and shows it in a given ImageView.
 */
package com.selvoro.talking.baum.TalkingDiditheDodo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class Background {
	public static void setResource(ImageView wallpaper, int resource) {
// load wallpaper image
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inScaled = false;
		// RGB_565 uses two bytes per pixel and has no alpha channel, halving memory against
		// ARGB_8888.
		bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		wallpaper.setImageBitmap(BitmapFactory.decodeResource(wallpaper.getContext().getResources(), resource, bitmapFactoryOptions));	
	}

}
