/*
 * Shows one short toast at a time: the previous static toast is cancelled before each new one, so
 * rapid calls replace messages instead of queueing them.
 */
package com.bridero.lockscreen.pokeball.d;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context, String content) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}
}
