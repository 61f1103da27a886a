/*
 * Static helpers that read the current screen width and height in pixels from a context's display
 * metrics on every call, caching nothing.
 */
package com.bridero.lockscreen.pokeball.d;

import android.content.Context;

public class DisplayUtils {

	/**
	 * Screen size in pixels, from the display metrics of the context's resources.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
