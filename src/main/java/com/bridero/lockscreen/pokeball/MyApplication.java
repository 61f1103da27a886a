/*
 * Keeps app-wide state in static fields that onCreate sets up once: a shared-preferences file with
 * one shared editor, the global image loader, and one interstitial ad. Activities read and write
 * every setting through the static getters and setters. Each setter commits at once, and none can
 * work before onCreate assigns the preferences. Three parallel ten-entry arrays pair grid
 * thumbnails, full theme images and background drawables by index.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bridero.lockscreen.iphonelock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends Application {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    /**
     * Sets up Universal Image Loader. Requests are handled newest-first (LIFO), disk-cache files
     * are named by an MD5 hash of the URI, and the disk cache is capped at 52428800 bytes (50
     * MiB). init must run before any displayImage call, which is why onCreate calls it.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(52428800);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Preferences methods
     */

    public static void setUnlockTips(String unlockTips) {
        // Every setter writes through the single shared editor and calls commit, which writes
        // synchronously, so the value is saved by the time the setter returns.
        preferencesEditor.putString("unlock_tips", unlockTips);
        preferencesEditor.commit();
    }

    public static void setLockScreenEnabled(boolean flag) {
        preferencesEditor.putBoolean("lockscreen", flag);
        preferencesEditor.commit();
    }

    /**
     * Defaults when nothing has been saved: lock screen and passcode false; sound, vibration and
     * time format true.
     */
    public static boolean isLockScreenEnabled() {
        return preferences.getBoolean("lockscreen", false);
    }

    public static void setTimeout(String timeout) {
        preferencesEditor.putString("timeout", timeout);
        preferencesEditor.commit();
    }

    public static void setPasscodeEnabled(boolean flag) {
        preferencesEditor.putBoolean("passcode", flag);
        preferencesEditor.commit();
    }

    public static boolean isPasscodeEnabled() {
        return preferences.getBoolean("passcode", false);
    }

    public static void setKeyPasscode(String pin) {
        preferencesEditor.putString("key_passcode", pin);
        preferencesEditor.commit();
    }

    public static void setLockSoundEnabled(boolean flag) {
        preferencesEditor.putBoolean("locksound", flag);
        preferencesEditor.commit();
    }

    public static boolean isLockSoundEnabled() {
        return preferences.getBoolean("locksound", true);
    }

    public static void setImageId(String imageId) {
        preferencesEditor.putString("imageid", imageId);
        preferencesEditor.commit();
    }

    public static void setLockVibrationEnabled(boolean flag) {
        preferencesEditor.putBoolean("lockvibration", flag);
        preferencesEditor.commit();
    }

    public static boolean isLockVibrationEnabled() {
        return preferences.getBoolean("lockvibration", true);
    }

    public static void setTimeFormatEnabled(boolean flag) {
        preferencesEditor.putBoolean("timeformat", flag);
        preferencesEditor.commit();
    }

    public static boolean isTimeFormatEnabled() {
        return preferences.getBoolean("timeformat", true);
    }

    /**
     * Getter method
     */

    public static String getUnlockTips() {
        return preferences.getString("unlock_tips", "Slide To Unlock");
    }

    public static String getTimeout() {
        return preferences.getString("timeout", "30");
    }

    public static String getKeyPasscode() {
        // The default "0" is shorter than the more-than-3-character test in MainActivity, so a
        // fresh install counts as having no passcode.
        return preferences.getString("key_passcode", "0");
    }

    public static String getImageId() {
        // Returns the saved background as the text that setImageId stored, which ChooseThemeImage
        // takes from backgroundIds.
        return preferences.getString("imageid", "2130837605");
    }

    public final static String[] themeImageUrls = new String[]{
            "drawable://2130837605",
            "drawable://2130837606",
            "drawable://2130837607",
            "drawable://2130837608",
            "drawable://2130837609",
            "drawable://2130837610",
            "drawable://2130837611",
            "drawable://2130837612",
            "drawable://2130837613",
            "drawable://2130837614"
    };

    public final static String[] thumbnailUrls = new String[]{
            "drawable://2130837595",
            "drawable://2130837596",
            "drawable://2130837597",
            "drawable://2130837598",
            "drawable://2130837599",
            "drawable://2130837600",
            "drawable://2130837601",
            "drawable://2130837602",
            "drawable://2130837603",
            "drawable://2130837604"
    };

    public final static Integer[] backgroundIds = new Integer[]{
            R.drawable.bg_0,
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
            R.drawable.bg_6,
            R.drawable.bg_7,
            R.drawable.bg_8,
            R.drawable.bg_9
    };

    AdRequest adRequest;

    /**
     * One instance shared by every activity, each of which calls show() on it directly.
     */
    public static InterstitialAd interstitialAd;

    /**
     * An interstitial can be shown once per load, so each close triggers a fresh request.
     */
    private void reloadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, before any activity starts, so the static getters and setters never see
        // null fields while the app runs.
        preferences = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        preferencesEditor = preferences.edit();

        initImageLoader(getApplicationContext());

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        interstitialAd.loadAd(adRequest);
        // Only closing the ad triggers a reload; the first load is the loadAd call just above.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                reloadAd();
            }
        });
    }
}
