package com.selvoro.marketing;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the ad library's web banners of other apps, which can't be had here: they stay empty.
 */
public class OtherApps {
	public OtherApps(Activity activity, WebView[] webViews) {
	}
}
