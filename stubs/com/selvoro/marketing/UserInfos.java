package com.selvoro.marketing;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the ad library's user infos: the query string that the app's links append.
 */
public class UserInfos {
	public static String UserParams(Context context) {
		return "package=" + Uri.encode(context.getPackageName());
	}
}
