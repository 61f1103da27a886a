package com.bridero.lockscreen.pokeball.d;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceSettings {

	/**
	 * Returns the stored system brightness from 0 to 255, or 255 if reading fails.
	 */
	public static int getScreenBrightness(Context context) {
		int i = 0;
		try {
			ContentResolver contentResolver = context
					.getContentResolver();
			i = Settings.System.getInt(contentResolver, "screen_brightness");
		} catch (Exception e) {
			e.printStackTrace();
			i = 255;
		}
		return i;
	}

	/**
	 * Writes both the system setting and the current window brightness. The context must be an
	 * Activity, and any exception, such as a missing settings permission, is silently dropped.
	 */
	public static void setScreenBrightness(final Context context, final int b) {
		try {
			// run() is called directly, so this executes on the calling thread
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Settings.System.putInt(
							context.getContentResolver(),
							"screen_brightness", b);
					android.view.Window window = ((Activity) context)
							.getWindow();
					android.view.WindowManager.LayoutParams layoutParams = window
							.getAttributes();
					// The window expects a value from 0 to 1, so for example 128 becomes about
					// 0.502.
					layoutParams.screenBrightness = (b / 255.0F);
					window.setAttributes(layoutParams);
				}
			});
			thread.run();
		} catch (Exception e) {
		}
	}

	public static void setWifiEnabled(Context context, boolean enabled) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is only toggled when the current state differs from the requested one.
		if ((enabled) && (!wifiManager.isWifiEnabled())) {
			wifiManager.setWifiEnabled(true);
		} else {
			if ((!enabled) && (wifiManager.isWifiEnabled())) {
				wifiManager.setWifiEnabled(false);
			}
		}
	}

	public static boolean isBluetoothEnabled() {
		boolean bool = false;
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// Without a Bluetooth adapter this throws into the catch, so the method reports false.
			bool = bluetoothAdapter.isEnabled();
		} catch (Exception e) {
		}
		return bool;
	}

	/**
	 * Returns whether the enable or disable request was accepted, not the final state. It returns
	 * false when there is no adapter.
	 */
	public static boolean setBluetoothEnabled(boolean enabled) {
		boolean bool = false;
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			bool = bluetoothAdapter.isEnabled();
			if (enabled) {
				bool = bluetoothAdapter.enable();
			} else {
				bool = bluetoothAdapter.disable();
			}
		} catch (Exception e) {
		}
		return bool;
	}

	public static int getRingerMode2(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}

	// Cycles silent -> vibrate -> normal -> silent
	public static void toggleRingerMode(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int i = getRingerMode2(context);
		// Any mode other than 0, 1 or 2 is left unchanged.
		if (i == 0) {
			audioManager.setRingerMode(1);
		} else if (i == 1) {
			audioManager.setRingerMode(2);
		} else if (i == 2) {
			audioManager.setRingerMode(0);
		}
	}

	public static boolean isWifiEnabled2(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
}
