/*
 * Robolectric tests drive the lock screen as a user would: most open the overlay through
 * Screens.openLockScreen, act on its views, then check system services, settings and the window
 * manager. Started or stopped components are popped from the application shadow's queues, so each
 * read consumes one intent. The default time zone is restored after every test because the clock
 * test replaces it.
 */
package com.bridero.lockscreen.pokeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.service.LockscreenViewService;
import com.bridero.lockscreen.pokeball.service.MyService;
import com.bridero.lockscreen.pokeball.view.MyMultiTouchView;
import com.romainpiel.shimmer.ShimmerTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Native graphics mode gives bitmaps real pixels, which the pixel comparisons in these tests need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

    /**
     * Ordered by digit so that type() can index it with c - '0'; reordering would press the wrong
     * keys.
     */
    private static final int[] KEYS = {
            R.id.btn_layout_passcode_num0, R.id.btn_layout_passcode_num1, R.id.btn_layout_passcode_num2,
            R.id.btn_layout_passcode_num3, R.id.btn_layout_passcode_num4, R.id.btn_layout_passcode_num5,
            R.id.btn_layout_passcode_num6, R.id.btn_layout_passcode_num7, R.id.btn_layout_passcode_num8,
            R.id.btn_layout_passcode_num9};

    private final Application app = Screens.app();
    /**
     * Saved before any test changes it, so restoreTimeZone can undo the process-wide default set
     * by fiveMinutesPastMidnight.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers, so the
        // assertions after this call see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Null means no activity was started since the last read, which the tests use to assert
        // that nothing launched.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    private static void type(View lock, String digits) {
        for (char digit : digits.toCharArray()) {
            // Only digits are valid: any other character indexes outside KEYS and throws. Typing
            // "13" clicks KEYS[1] then KEYS[3].
            lock.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** As the system does, keeps the keyguard off while any lock that disabled it has not re-enabled it. */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class ShadowEachKeyguardLock {
        /**
         * Shared by every shadow instance; being a set, repeated disables by one lock count once
         * and a single reenable clears them.
         */
        static final Set<KeyguardManager.KeyguardLock> disabling = new HashSet<>();
        @RealObject KeyguardManager.KeyguardLock lock;

        @Implementation
        protected void disableKeyguard() {
            disabling.add(lock);
        }

        @Implementation
        protected void reenableKeyguard() {
            disabling.remove(lock);
        }
    }

    private static boolean keyguardEnabled() {
        // Enabled only when no lock is left disabling: if two locks disable and one reenables,
        // this is still false.
        return ShadowEachKeyguardLock.disabling.isEmpty();
    }

    /** The lock screen is gone: overlay removed, its service stopped and its activity finishing. */
    private void assertUnlocked(View lock, LockScreenActivity1 activity) {
        assertFalse(Screens.overlays().contains(lock));
        assertTrue(activity.isFinishing());
        // Pops the next stopped service, so a later read in the same test sees the stop after this
        // one.
        assertEquals(LockscreenViewService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowEachKeyguardLock.class)
    public void myServiceNotifiesDisablesKeyguardAndLocksOnScreenOffUntilStopped() {
        // startCommand(0, 1) runs onStartCommand once, with flags 0 and start id 1, after
        // onCreate.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.on_notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.on_notification_desc),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The keyguard is already disabled once the service has started, before any screen-off
        // event.
        assertFalse(keyguardEnabled());

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(LockScreenActivity1.class.getName(), startedActivity());

        // Destroying the service must both reenable the keyguard and stop reacting to screen-off,
        // which the null start below confirms.
        service.destroy();
        assertTrue(keyguardEnabled());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(startedActivity());
    }

    @Test
    public void bootLaunchesTheLockScreenAndStartsMyServiceOnlyWhenEnabled() {
        MyApplication.setLockScreenEnabled(true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenActivity1.class.getName(), startedActivity());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        MyApplication.setLockScreenEnabled(false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The activity launches even with the flag off; only the service start is skipped, so that
        // queue stays empty.
        assertEquals(LockScreenActivity1.class.getName(), startedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockScreenShowsTheChosenThemeTheOperatorAndStartsOnTheUnlockPage() throws Exception {
        // The chosen theme is stored as the decimal string of a drawable resource id.
        MyApplication.setImageId(String.valueOf(R.drawable.bg_3));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Test Mobile");
        View lock = Screens.openLockScreen();

        assertEquals("Test Mobile", text(lock, R.id.txv_layout_lockscreen_network));
        ViewPager pager = lock.findViewById(R.id.vpg_layout_lockscreen_bettery);
        // Two pages with the unlock page at index 1; sliding to index 0 is what the unlock tests
        // do.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View background = lock.findViewById(R.id.giv_layout_lockscreen_blurbackground);
        // The background is set asynchronously, so wait for it instead of reading it at once.
        Screens.idleUntil(() -> background.getBackground() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background.getBackground()).getBitmap();
        // Compares a single pixel, the theme's top-left with the shown bitmap's centre, so it
        // checks colour rather than exact scaling.
        assertEquals(Screens.bitmapOf(R.drawable.bg_3).getPixel(0, 0),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void batteryIconFollowsTheFourLevelBandsAndCharging() throws Exception {
        View lock = Screens.openLockScreen();
        // Each row is level, plugged and expected icon, probing band edges: 24 gives battery1, 25
        // battery2, 50 battery3, 75 battery4, and plugged 2 shows charging even at level 10.
        int[][] cases = {{24, 0, R.drawable.battery1}, {25, 0, R.drawable.battery2},
                {50, 0, R.drawable.battery3}, {75, 0, R.drawable.battery4}, {10, 2, R.drawable.battery_charging}};
        for (int[] c : cases) {
            broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0]).putExtra("plugged", c[1]));
            assertEquals(c[0] + "%", text(lock, R.id.txv_layout_lockscreen_bettery));
            // Compared by pixels because the icon is set as a bitmap, which drawableId cannot
            // identify.
            assertTrue("level " + c[0], Screens.shows(lock.findViewById(R.id.img_layout_lockscreen_bettery), c[2]));
        }
    }

    @Test
    public void slidingToPageZeroUnlocksWithSoundAndVibration() throws Exception {
        // Every source reports a 100 ms duration and no preparation delay, so the unlock sound can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects shadows in creation order, so players.get(0) is the first player created after
        // this line.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View lock = Screens.openLockScreen();
        // Read before unlocking because onDestroy clears the instance.
        LockScreenActivity1 activity = LockScreenActivity1.getInstance();

        ((ViewPager) lock.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertUnlocked(lock, activity);
        assertEquals(R.raw.myunlock, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void slidingUnlockStopsTheServiceEvenAfterTheLockActivityIsGone() throws Exception {
        View lock = Screens.openLockScreen();
        // Destroying first leaves getInstance() null; the unlock must still remove the overlay and
        // stop the service.
        Screens.lockActivity.destroy();
        ((ViewPager) lock.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screens.overlays().contains(lock));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LockscreenViewService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void themeBitmapIsPaintedWithoutAViewBackground() {
        FrameLayout parent = new FrameLayout(app);
        MyMultiTouchView view = new MyMultiTouchView(app);
        parent.addView(view);
        Bitmap theme = Screens.bitmapOf(R.drawable.bg_3);
        view.setBitmapBackground(theme);
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(drawn));
        // The centre pixel must match the theme, so the bitmap is drawn by the view itself rather
        // than as its background.
        assertEquals(theme.getPixel(0, 0), drawn.getPixel(50, 50));
    }

    @Test
    public void passcodePageUnlocksOnlyWithTheStoredCode() throws Exception {
        // A stored code plus the passcode flag make sliding to page 0 show the keypad instead of
        // unlocking.
        MyApplication.setKeyPasscode("135790");
        MyApplication.setPasscodeEnabled(true);
        View lock = Screens.openLockScreen();
        LockScreenActivity1 activity = LockScreenActivity1.getInstance();
        ((ViewPager) lock.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.overlays().contains(lock));

        lock.findViewById(R.id.txv_layout_passcode_emergency).performClick();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());

        ImageView firstDot = lock.findViewById(R.id.img_layout_passcode_dot1);
        for (String entry : new String[]{"135791", "13"}) {
            type(lock, entry);
            // A wrong sixth digit clears the entry, so after "135791" the first dot is empty,
            // while after "13" it is filled.
            assertTrue(Screens.shows(firstDot, R.drawable.feelpass) == (entry.length() < 6));
        }
        // The wrong code left an animation set on the passcode row.
        assertNotNull(lock.findViewById(R.id.rll_layout_passcode_pass).getAnimation());
        lock.findViewById(R.id.txv_layout_passcode_clear).performClick();
        assertTrue(Screens.shows(firstDot, R.drawable.open_dot));
        assertTrue(Screens.overlays().contains(lock));

        type(lock, "135790");
        assertUnlocked(lock, activity);
    }

    /** Sets the default time zone so that it is now about 00:05:30 there. */
    private static void fiveMinutesPastMidnight() {
        long day = 24 * 3600 * 1000L;
        // Offset that moves the current UTC time to 330000 ms, 00:05:30, modulo a day. Example: at
        // 10:00:00 UTC, now is 36000000 ms into the day, giving 50730000.
        long offset = Math.floorMod(330_000L - System.currentTimeMillis(), day);
        // Offsets past half a day fold negative: 50730000 becomes -35670000, and 10:00:00 minus
        // 9:54:30 is 00:05:30. The 30 s margin keeps the minute at 5 while the test runs.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    @Test
    public void clockShowsTimeDateAndShimmeringTipAndFollowsTheMinuteTick() throws Exception {
        fiveMinutesPastMidnight();
        // Both settings are written before opening so the overlay starts with this tip and the
        // 12-hour format.
        MyApplication.setUnlockTips("Swipe to open");
        MyApplication.setTimeFormatEnabled(false);
        View lock = Screens.openLockScreen();

        // In 12-hour format midnight shows as 12, so 00:05 reads "12:05".
        assertEquals("12:05", text(lock, R.id.txv_layout_unlock_time));
        // Expected texts use the default time zone just set and the default locale, so they hold
        // wherever the test runs.
        assertEquals(new SimpleDateFormat("a").format(new Date()), text(lock, R.id.txv_layout_unlock_am));
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), text(lock, R.id.txv_layout_unlock_day));
        ShimmerTextView tip = lock.findViewById(R.id.stv_layout_unlock);
        assertEquals("Swipe to open", tip.getText().toString());
        // The shimmer sweeps gradientX across the tip; Robolectric runs the sweep to its end at once.
        assertTrue(tip.getGradientX() > 0);

        MyApplication.setTimeFormatEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // After the tick the 24-hour format applies, showing hour zero without a leading zero.
        Screens.idleUntil(() -> text(lock, R.id.txv_layout_unlock_time).equals("0:05"));
        // The AM/PM label is emptied in 24-hour mode.
        assertEquals("", text(lock, R.id.txv_layout_unlock_am));
    }

    /**
     * Robolectric's cameras share the Parameters of the first camera opened with that id, so this
     * reads what the app set; the test opens it first, before the app's background task does.
     */
    @SuppressWarnings("deprecation")
    private static String flashMode() {
        return Camera.open().getParameters().getFlashMode();
    }

    @Test
    public void quickSettingsSwitchWifiBluetoothAndFlashlight() throws Exception {
        View lock = Screens.openLockScreen();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        ImageView wifiIcon = lock.findViewById(R.id.sliding_l_wifi);
        ImageView bluetoothIcon = lock.findViewById(R.id.sliding_l_bluetooth);
        ImageView flashlightIcon = lock.findViewById(R.id.sliding_l_flashlight);
        // Initial states are read rather than assumed, since each click inverts whatever the
        // shadows start with.
        boolean wifiWasOn = wifi.isWifiEnabled();
        boolean bluetoothWasOn = bluetooth.isEnabled();
        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));

        wifiIcon.performClick();
        bluetoothIcon.performClick();
        flashlightIcon.performClick();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        assertEquals(wifiWasOn ? R.drawable.ic_signal_wifi_off_white_24dp : R.drawable.ic_signal_wifi_4_bar_white_24dp,
                Screens.drawableId(wifiIcon));
        assertEquals(!bluetoothWasOn, bluetooth.isEnabled());
        assertEquals(bluetoothWasOn ? R.drawable.ic_bluetooth_disabled_white_24dp : R.drawable.ic_bluetooth_white_24dp,
                Screens.drawableId(bluetoothIcon));
        assertEquals(R.drawable.flashlight, Screens.drawableId(flashlightIcon));
        // The icon flips at once but the torch is set by background work, so poll for it.
        Screens.idleUntil(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));

        // Second clicks on Wi-Fi and the flashlight restore them; Bluetooth stays as the first
        // click set it.
        wifiIcon.performClick();
        flashlightIcon.performClick();
        assertEquals(wifiWasOn, wifi.isWifiEnabled());
        assertEquals(R.drawable.flashlight_off, Screens.drawableId(flashlightIcon));
        Screens.idleUntil(() -> Camera.Parameters.FLASH_MODE_OFF.equals(flashMode()));
    }

    @Test
    public void ringerCyclesMuteVibrateLoud() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Start from normal so the cycle runs normal, silent, vibrate and back to normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        View lock = Screens.openLockScreen();
        ImageView ringer = lock.findViewById(R.id.sliding_l_ringer);
        assertEquals("Loud", text(lock, R.id.sliding_l_ringer_textview));
        // Each row is the ringer mode, label and icon expected after one more click.
        Object[][] cycle = {{AudioManager.RINGER_MODE_SILENT, "Mute", R.drawable.ic_volume_off_white_24dp},
                {AudioManager.RINGER_MODE_VIBRATE, "Vibrate", R.drawable.ic_vibration_white_24dp},
                {AudioManager.RINGER_MODE_NORMAL, "Loud", R.drawable.ic_volume_up_white_24dp}};
        for (Object[] step : cycle) {
            ringer.performClick();
            assertEquals(step[0], audio.getRingerMode());
            assertEquals(step[1], text(lock, R.id.sliding_l_ringer_textview));
            assertEquals(step[2], Screens.drawableId(ringer));
        }
    }

    @Test
    public void brightnessIconJumpsBetweenExtremesAndTheSliderAppliesValuesOverTen() throws Exception {
        View lock = Screens.openLockScreen();
        LockScreenActivity1 activity = LockScreenActivity1.getInstance();
        ImageView icon = lock.findViewById(R.id.action_l_brightness);
        // At 121 a click drops brightness to 0 in both the system setting and the activity window,
        // with the auto icon.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 121);
        icon.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(R.drawable.ic_brightness_auto_white_24dp, Screens.drawableId(icon));
        // At 120 the click instead raises brightness to 255, with the medium icon.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 120);
        icon.performClick();
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
        assertEquals(R.drawable.ic_brightness_medium_white_24dp, Screens.drawableId(icon));

        SeekBar slider = lock.findViewById(R.id.sliding_l__brightness_seekBar);
        // Progress 11 is applied but 10 is not, since only values over ten count; the window then
        // gets 11/255.
        slider.setProgress(11);
        slider.setProgress(10);
        assertEquals(11, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
        assertEquals(11 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);
    }
}
