/*
 * Static helpers that read and change device-wide settings from a Context: screen brightness,
 * Wi-Fi, Bluetooth and ringer mode. The setters go through system services and the settings
 * provider, so they need the matching system permissions. Several helpers catch exceptions and
 * return a default value instead of failing.
 */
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
	 * Reads the system brightness, normally 0 to 255; if the read fails, it reports full
	 * brightness, 255.
	 */
	public static int getScreenBrightness(Context context) {
		int brightness = 0;
		try {
			ContentResolver contentResolver = context
					.getContentResolver();
			brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			brightness = 255;
		}
		return brightness;
	}

	public static void setScreenBrightness(final Context context, final int brightness) {
		try {
			// run() is called directly, so this executes on the calling thread
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Settings.System.putInt(
							context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS, brightness);
					// The context is cast to Activity. A non-activity context throws
					// ClassCastException here, after the system setting has already been written,
					// and the outer catch swallows it.
					android.view.Window window = ((Activity) context)
							.getWindow();
					android.view.WindowManager.LayoutParams layoutParams = window
							.getAttributes();
					// Maps the 0-255 value onto the window's 0.0-1.0 scale; for example, 128 gives
					// about 0.50.
					layoutParams.screenBrightness = (brightness / 255.0F);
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
		// setWifiEnabled is called only when the state actually differs, so repeating a request
		// does nothing.
		if (enabled && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		} else {
			if (!enabled && wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}
		}
	}

	public static boolean isBluetoothEnabled() {
		boolean enabled = false;
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// A device without Bluetooth has a null adapter; the resulting exception is caught,
			// and false is returned.
			enabled = bluetoothAdapter.isEnabled();
		} catch (Exception e) {
		}
		return enabled;
	}

	public static boolean setBluetoothEnabled(boolean enabled) {
		boolean accepted = false;
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			accepted = bluetoothAdapter.isEnabled();
			// The result comes from enable() or disable() and reports whether the change was
			// started, not the adapter's final state; it is false on any exception.
			if (enabled) {
				accepted = bluetoothAdapter.enable();
			} else {
				accepted = bluetoothAdapter.disable();
			}
		} catch (Exception e) {
		}
		return accepted;
	}

	public static int getRingerMode(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}

	// Cycles silent -> vibrate -> normal -> silent
	public static void toggleRingerMode(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = getRingerMode(context);
		// Any other mode is left unchanged.
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
}
