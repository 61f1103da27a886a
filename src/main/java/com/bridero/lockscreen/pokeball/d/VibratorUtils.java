/*
 * Vibrates the device through the system vibrator service, for 500 ms as the long pulse and 50 ms
 * as the short one; both need the vibrate permission.
 */
package com.bridero.lockscreen.pokeball.d;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

	public static void vibrateLong(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
	}

	public static void vibrateShort(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
	}
}
