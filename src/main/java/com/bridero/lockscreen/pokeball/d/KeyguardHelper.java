/*
 * A lazily created singleton that reports whether the device has a secure lock, using the keyguard
 * service. The first context passed to getInstance is kept for the life of the process, and later
 * contexts are ignored. If that first context is null, isDeviceSecure throws a
 * NullPointerException.
 */
package com.bridero.lockscreen.pokeball.d;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardHelper {
	private static KeyguardHelper instance;
	private Context context;

	private KeyguardHelper() {
		context = null;
	}
	
	private KeyguardHelper(Context context) {
		this.context = context;
	}

	public static KeyguardHelper getInstance(Context context) {
		if (instance == null) {
			if (context != null)
				instance = new KeyguardHelper(context);
			else
				instance = new KeyguardHelper();
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public boolean isDeviceSecure() {
		KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (manager == null) {
			return false;
		}
		// isKeyguardSecure is only called from Jelly Bean on; older versions always report the
		// device as not secure.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return false;
		}
		return manager.isKeyguardSecure();
	}
}
