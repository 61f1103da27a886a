/*
 * Gives error feedback by playing the shake animation on a view while VibratorUtils vibrates the
 * device for 500 ms.
 */
package com.bridero.lockscreen.pokeball.d;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bridero.lockscreen.iphonelock.R;

public class ShakeUtils {

	public static void shakeView(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.shake));
		VibratorUtils.vibrateLong(context);
	}
}
