/*
 * The main lock-screen panel: a clock and date refreshed every minute, a shimmering hint text, and
 * a sliding panel of quick toggles for Wi-Fi, Bluetooth, ringer, brightness and flashlight. create
 * stores the context and parent statically and inflates the view. show adds it to the parent,
 * starts a TimeUpdateTask, registers the minute-tick receiver and syncs the icons with the device
 * state. detach undoes the registration, removes the view and releases the flashlight. Each
 * TimeUpdateTask formats strings on a worker thread and then writes them into the labels on the
 * main thread.
 */
package com.bridero.lockscreen.pokeball.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.LockScreenActivity1;
import com.bridero.lockscreen.pokeball.MyApplication;
import com.bridero.lockscreen.pokeball.b.FlashlightController;
import com.bridero.lockscreen.pokeball.d.DeviceSettings;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyUnlockLayout extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * These are static, so every instance shares the context and parent from the latest create
	 * call. show and detach fail until create has run.
	 */
	private static Context appContext;
	private static ViewGroup parentView;
	private ShimmerTextView shimmerText;
	private Shimmer shimmer;
	private RelativeLayout rootView;
	private TextView dayText;
	private TextView timeText;
	private TextView amPmText;
	private Typeface dayFont;
	private Typeface timeFont;
	private String monthName;
	private String weekdayName;
	private String hour24;
	private String hour12;
	private String dayOfMonth;
	private String timeString;
	private String amPmString;
	private ImageView wifiIcon;
	private ImageView bluetoothIcon;
	private ImageView ringerIcon;
	private ImageView brightnessIcon;
	private ImageView flashlightIcon;
	SeekBar brightnessSeekBar;
	/**
	 * Each instance owns its own flashlight controller, and detach releases it.
	 */
	FlashlightController flashlight = new FlashlightController();
	public final String TAG = MyUnlockLayout.class.getSimpleName();

	private SlidingUpPanelLayout slidingPanel;
	CustomTextviewIos ringerText;
	/**
	 * ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime,
	 * which is why show registers this one. Each tick starts a fresh TimeUpdateTask.
	 */
	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				new TimeUpdateTask().execute();
			}
		}
	};

	public MyUnlockLayout(Context context) {
		super(context);
	}

	public MyUnlockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyUnlockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static MyUnlockLayout create(Context context, ViewGroup parent) {
		appContext = context;
		parentView = parent;
		LayoutInflater inflater = LayoutInflater.from(context);
		MyUnlockLayout layout = (MyUnlockLayout) inflater.inflate(
				R.layout.layout_unlock, parent, false);
		return layout;
	}

	public void detach() {
		try {
			// Unregistering throws if the receiver is not registered, for example when
			// registration in show failed. The exception is caught so removal still goes ahead.
			appContext.unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removing the view triggers onDetachedFromWindow, which tries to unregister again and
		// silently absorbs the resulting exception.
		parentView.removeView(this);
		flashlight.release();
		clearFocus();
	}

	/*
	 * To update clockview once per minute
	 */
	private class TimeUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void updateTimeLabels(Void[] object) {
			// Each run creates a new Shimmer and reloads both fonts from assets, replacing the
			// ones used by the previous minute's update.
			shimmer = new Shimmer();
			timeFont = Typeface.createFromAsset(appContext.getAssets(),
					"fonts/roboto_bsa.ttf");
			dayFont = Typeface.createFromAsset(appContext.getAssets(),
					"fonts/roboto_thin.ttf");
			Calendar calendar = Calendar.getInstance();
			int dayOfWeekInMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			int hour = calendar.get(Calendar.HOUR);
			dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			hour24 = String.valueOf(dayOfWeekInMonth);
			hour12 = String.valueOf(hour);
			if (hour12.length() < 2) {
				String padded = "0" + hour12;
			}
			if (hour24.length() < 2) {
				String padded = "0" + hour24;
			}
			Date now = new Date();
			SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
			// These 12-hour values are always replaced below, because the two following branches
			// test the same setting in opposite senses.
			timeString = timeFormat.format(now);
			SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
			amPmString = amPmFormat.format(now);
			// The 24-hour pattern "H:mm" counts hours 0 to 23, so five past midnight shows
			// "0:05", with no AM/PM. The 12-hour branch below uses "h:mm" plus "a".
			if (MyApplication.isTimeFormatEnabled()) {
				Date now24 = new Date();
				SimpleDateFormat timeFormat24 = new SimpleDateFormat("H:mm");
				timeString = timeFormat24.format(now24);
				amPmString = "";
			}
			if (!MyApplication.isTimeFormatEnabled()) {
				Date now12 = new Date();
				SimpleDateFormat timeFormat12 = new SimpleDateFormat("h:mm");
				timeString = timeFormat12.format(now12);
				SimpleDateFormat amPmFormat12 = new SimpleDateFormat("a");
				amPmString = amPmFormat12.format(now12);
			}

			// Four or more M letters produce the full month name, such as "March". All of these
			// formats use the default locale, so the names follow the device language.
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMMMMMM");
			monthName = monthFormat.format(calendar.getTime());
			SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
			Date today = new Date();
			weekdayName = weekdayFormat.format(today);
			// The "onsound" flag is written as true on every run. commit writes synchronously,
			// which happens here on the worker thread.
			saveSoundSetting(appContext, true);
			return null;
		}

		public void saveSoundSetting(Context context, boolean val) {
			SharedPreferences preferences = context.getSharedPreferences("dovui",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("onsound", val);
			editor.commit();
		}

		protected void showTimeOnUi(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so this Handler posts to the main looper.
			// Inside, Thread.run() is called directly rather than start(), so the body runs
			// synchronously on the main thread, where touching views is allowed.
			final Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							shimmerText.setText(MyApplication.getUnlockTips());
							// The shimmer animation needs the animation framework added in API 11.
							// Each sweep lasts 2000 ms.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								shimmer.setDuration(2000L);
								shimmer.start(shimmerText);
							}
							timeText.setTypeface(timeFont);
							boolean vietnamese = Locale.getDefault().getLanguage()
									.equals("vi");
							timeText.setText(timeString);
							amPmText.setText(amPmString);
							// Most locales get weekday, month, day, for example "Monday, March 5".
							// Vietnamese puts the day before the month and keeps the typefaces
							// from the layout.
							if (!vietnamese) {
								dayText.setText(weekdayName + ", "
										+ monthName + " " + dayOfMonth);
								dayText.setTypeface(dayFont);
								shimmerText.setTypeface(dayFont);
							} else {
								dayText.setText(weekdayName + ", " + dayOfMonth
										+ " " + monthName);
							}
						}
					});
					thread.run();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {
			return updateTimeLabels(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showTimeOnUi(result);
		}
	}

	public void show() {
		// The view is added before the labels fill in, so the clock stays empty until the task's
		// first onPostExecute.
		parentView.addView(this);
		new TimeUpdateTask().execute();
		try {
			appContext.registerReceiver(timeTickReceiver, new IntentFilter(
					Intent.ACTION_TIME_TICK));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the "off" icons are set here, so the "on" icons must come from the layout itself.
		if (!DeviceSettings.isWifiEnabled(appContext)) {
			wifiIcon.setImageResource(R.drawable.ic_signal_wifi_off_white_24dp);
		}
		if (!DeviceSettings.isBluetoothEnabled()) {
			bluetoothIcon
					.setImageResource(R.drawable.ic_bluetooth_disabled_white_24dp);
		}
		// Each of the three ringer modes maps to an icon and a label. Any other value leaves both
		// unchanged.
		int ringerMode = DeviceSettings.getRingerMode(appContext);
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			ringerIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
			ringerText.setText("Mute");
		} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			ringerIcon.setImageResource(R.drawable.ic_vibration_white_24dp);
			ringerText.setText("Vibrate");
		} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			ringerIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
			ringerText.setText("Loud");
		}
		// setProgress calls onProgressChanged when the value changes, so a current brightness
		// above 10 is written straight back to the device.
		brightnessSeekBar.setProgress(DeviceSettings
				.getScreenBrightness(appContext));
		requestFocus();
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		if (v == flashlightIcon) {
			if (!flashlight.isFlashOn()) {
				flashlight.switchFlash(true);
				flashlightIcon.setImageResource(R.drawable.flashlight);
			} else {
				flashlight.switchFlash(false);
				flashlightIcon.setImageResource(R.drawable.flashlight_off);
			}
		}

		else if (v == ringerIcon) {
			// The mode is read again after toggling, so the icon shows the mode actually in effect
			// rather than an assumed next one.
			DeviceSettings.toggleRingerMode(appContext);
			int ringerMode = DeviceSettings.getRingerMode(appContext);
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				ringerIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
				ringerText.setText("Mute");
			} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
				ringerIcon.setImageResource(R.drawable.ic_vibration_white_24dp);
				ringerText.setText("Vibrate");
			} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
				ringerIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
				ringerText.setText("Loud");
			}
		} else if (v == wifiIcon) {
			if (DeviceSettings.isWifiEnabled(appContext)) {
				DeviceSettings.setWifiEnabled(appContext, false);
				wifiIcon.setImageResource(R.drawable.ic_signal_wifi_off_white_24dp);
			} else {
				DeviceSettings.setWifiEnabled(appContext, true);
				wifiIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_white_24dp);
			}
		} else if (v == bluetoothIcon) {
			if (DeviceSettings.isBluetoothEnabled()) {
				DeviceSettings.setBluetoothEnabled(false);
				bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_disabled_white_24dp);
			} else {
				DeviceSettings.setBluetoothEnabled(true);
				bluetoothIcon
						.setImageResource(R.drawable.ic_bluetooth_white_24dp);
			}

		} else if (v == brightnessIcon) {
			// On the 0–255 scale, 120 is the switch point. For example, a brightness of 200 is set
			// to 0 and a brightness of 50 is set to 255. The seek bar is not moved to match.
			if (DeviceSettings.getScreenBrightness(appContext) > 120) {
				DeviceSettings
						.setScreenBrightness(LockScreenActivity1.getInstance(), 0);
				brightnessIcon.setImageResource(R.drawable.ic_brightness_auto_white_24dp);
			} else {
				DeviceSettings.setScreenBrightness(
						LockScreenActivity1.getInstance(), 255);
				brightnessIcon.setImageResource(R.drawable.ic_brightness_medium_white_24dp);
			}

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			appContext.unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rootView = (RelativeLayout) findViewById(R.id.rll_layout_unlock__rootview);
		timeText = (TextView) findViewById(R.id.txv_layout_unlock_time);
		dayText = (TextView) findViewById(R.id.txv_layout_unlock_day);
		shimmerText = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
		amPmText = (TextView) findViewById(R.id.txv_layout_unlock_am);

		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);

		wifiIcon = (ImageView) findViewById(R.id.sliding_l_wifi);
		bluetoothIcon = (ImageView) findViewById(R.id.sliding_l_bluetooth);
		ringerIcon = (ImageView) findViewById(R.id.sliding_l_ringer);
		brightnessIcon = (ImageView) findViewById(R.id.action_l_brightness);
		flashlightIcon = (ImageView) findViewById(R.id.sliding_l_flashlight);
		ringerText = (CustomTextviewIos) findViewById(R.id.sliding_l_ringer_textview);
		brightnessSeekBar = (SeekBar) findViewById(R.id.sliding_l__brightness_seekBar);

		// Only these five icons route clicks to onClick.
		wifiIcon.setOnClickListener(this);
		bluetoothIcon.setOnClickListener(this);
		ringerIcon.setOnClickListener(this);
		brightnessIcon.setOnClickListener(this);
		flashlightIcon.setOnClickListener(this);

		// A max of 255 lets the progress value map directly onto the 0–255 brightness scale.
		brightnessSeekBar.setMax(255);
		brightnessSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress of 10 or below is ignored, so the slider cannot dim the screen
						// to near black. Dragging to 5 leaves the last brightness above 10 in
						// place. The write is also skipped when no LockScreenActivity1 instance
						// exists.
						if (progress > 10) {
							if (LockScreenActivity1.getInstance() != null) {
								DeviceSettings.setScreenBrightness(
										LockScreenActivity1.getInstance(), progress);
							}

						}
					}
				});

	}


}
