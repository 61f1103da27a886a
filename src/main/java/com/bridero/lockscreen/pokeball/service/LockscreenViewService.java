/*
 * Shows the lock screen as a full-screen system overlay window that the service adds when it is
 * created and removes on unlock. onCreate runs createLayoutParams, inflateLockScreen and
 * attachLockScreen in that order, because attaching needs the window manager, params and view all
 * set. The window manager, view and context are static so that hideLockScreen, unlock and
 * playUnlockSound can be called without the instance, including from the pager listener. Sliding
 * the pager fully onto page 0 with no passcode unlocks: the view is removed and the service stops,
 * and onDestroy then unregisters the battery receiver and finishes the activity.
 */
package com.bridero.lockscreen.pokeball.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.LockScreenActivity1;
import com.bridero.lockscreen.pokeball.MyApplication;
import com.bridero.lockscreen.pokeball.a.LayoutPagerAdapter;
import com.bridero.lockscreen.pokeball.c.BitmapLoadTask;
import com.bridero.lockscreen.pokeball.d.KeyguardHelper;
import com.bridero.lockscreen.pokeball.d.VibratorUtils;
import com.bridero.lockscreen.pokeball.view.MyMultiTouchView;

@SuppressLint("NewApi")
public class LockscreenViewService extends Service
{
    private LayoutInflater inflater = null;

    /**
     * Shared across instances; hideLockScreen sets it to null, and onCreate checks it for a window
     * left by an earlier instance.
     */
    private static WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Null means no lock-screen view is attached or inflated.
     */
    private static View lockScreenView;

    /**
     * Set in onCreate; unlock and playUnlockSound dereference it, so they need a service that has
     * been created at least once.
     */
    private static Context appContext = null;
    private static LockscreenViewService instance;

    private ViewPager pager;
    private LayoutPagerAdapter pagerAdapter;
    // AudioManager
    private AudioManager audioManager;

    private MyMultiTouchView blurBackgroundView;

    private TextView networkText, batteryText;
    private ImageView networkIcon, batteryIcon;

    private Bitmap batteryBitmap;

    private FrameLayout backgroundLayout, blurLayout;

    // 글꼴
    Typeface fontLight, fontCustom;

    private boolean keyguardSecure = false;
    private boolean hasPasscode = false;

    private int pageIndex = 0;
    private int pageOffset = 0;

    private float alphaLevel = 0;

    private static int savedFlags;

    /**
     * Clearing the static view makes each new instance inflate a fresh view in inflateLockScreen.
     */
    public LockscreenViewService()
    {
        lockScreenView = null;
        savedFlags = 0;
    }

    /**
     * Returns true only when both the window manager and view were set; it nulls both afterwards,
     * so a second call does nothing and returns false.
     */
    public static boolean hideLockScreen()
    {
        boolean result = false;

        if(windowManager != null && lockScreenView != null)
        {
            if(LockScreenActivity1.getInstance()!=null)
            {
                LockScreenActivity1.getInstance().finish();
            }

            // The view is removed before the references are dropped; once nulled, the window could
            // no longer be removed.
            windowManager.removeView(lockScreenView);
            lockScreenView = null;
            // With this null, the next createLayoutParams fetches the window manager again.
            windowManager = null;

            result = true;
        }
        return result;
    }

    // The unlock teardown of both the slide and the passcode. The service is stopped even when the
    // activity is gone, so the next start creates the view again; the system then calls onDestroy.
    public static void unlock()
    {
        hideLockScreen();
        appContext.stopService(new Intent(appContext, LockscreenViewService.class));
        // Finishing again covers the case where hideLockScreen returned false because the view was
        // already removed and so skipped finishing the activity.
        LockScreenActivity1 lockActivity = LockScreenActivity1.getInstance();
        if(lockActivity != null)
        {
            lockActivity.finish();
        }
    }

    // The player releases itself once the sound has played
    public static void playUnlockSound()
    {
        // create returns null when a player cannot be made, and the null check then skips the
        // sound.
        MediaPlayer mp = MediaPlayer.create(appContext, R.raw.myunlock);
        if (mp != null)
        {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer player)
                {
                    player.release();
                }
            });
            mp.start();
        }
    }

    /**
     * Does nothing unless params, view and window manager are all set. The fullscreen flags go on
     * before the view is added so it appears without bars. findViews must run before
     * setupLockScreen, which uses the fields it fills.
     */
    private void attachLockScreen()
    {
        if(windowManager != null &&
                lockScreenView!= null && layoutParams != null)
        {
            setFullscreenFlags();
            windowManager.addView(lockScreenView, layoutParams);

            // findViews() Method : findViewById를 접하기 쉽게 Wrapping 한것
            findViews();

            //Actuall Setting Lockscreen View Compnent
            setupLockScreen();
        }
    }

    private void createLayoutParams()
    {
        // Read on every creation, so a change to the device's secure lock takes effect the next
        // time the service starts.
        keyguardSecure = KeyguardHelper.getInstance(appContext).isDeviceSecure();

        // The window is of system type, so it lies over other apps. The flags given here are
        // replaced, not combined, by the assignments below.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // From Lollipop on, the status bar is translucent only when the device is secure and
        // hasPasscode is set; otherwise the window draws the system bar backgrounds. Before
        // Lollipop it is always translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if(keyguardSecure && hasPasscode)
            {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            else
            {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }

        }
        else
        {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // An existing window manager is kept; onCreate and hideLockScreen null it when it must be
        // fetched again.
        if(windowManager == null)
        {
            windowManager = (WindowManager)appContext.getSystemService(WINDOW_SERVICE);
        }
    }

    //Inflater Object & Service Layout Object Initializing Method
    private void inflateLockScreen()
    {
        // The inflater is created once per instance.
        if(inflater == null)
            inflater = (LayoutInflater)this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        // An existing static view is reused rather than inflated again. The null parent fits a
        // view that is added as a top-level window.
        if(lockScreenView == null)
        {
            lockScreenView = inflater.inflate(R.layout.layout_lock_screen, null);
        }

    }

    // findViewById를 접하기 쉽게 Wrapping 한것
    private void findViews()
    {
        // Layout의 Background를 생성하기 위해 사용하는 Layout을 정의
        backgroundLayout = (FrameLayout) lockScreenView.findViewById(R.id.frl_layout_lock_screen_background);
        blurLayout = (FrameLayout) lockScreenView.findViewById(R.id.frl_layout_lock_screen_blurbackground);

        // This view receives the loaded background bitmap and, in passcode mode, the background
        // alpha set while scrolling.
        blurBackgroundView = (MyMultiTouchView) lockScreenView.findViewById(R.id.giv_layout_lockscreen_blurbackground);

        // Top Icon을 표시하기 위해 사용되는 ImageView, TextView

        networkIcon = (ImageView) lockScreenView.findViewById(R.id.img_layout_lockscreen_network);
        networkText = (TextView)lockScreenView.findViewById(R.id.txv_layout_lockscreen_network);

        batteryText = (TextView)lockScreenView.findViewById(R.id.txv_layout_lockscreen_bettery);
        batteryIcon = (ImageView) lockScreenView.findViewById(R.id.img_layout_lockscreen_bettery);

        pager = (ViewPager) lockScreenView.findViewById(R.id.vpg_layout_lockscreen_bettery);
    }

    /**
     * On KitKat and later, the second call replaces the first flag set, because
     * setSystemUiVisibility sets the whole value. In immersive mode a swipe brings the bars back,
     * which is why the pager touch listener calls this again. Any exception is printed and
     * ignored.
     */
    public void setFullscreenFlags()
    {
        try
        {
            // In KITKAT immersive mode(SYSTEM_UI_FLAG_IMMERSIVE) is supported. That mode keeps navigation bar hidden,
            // its shown only after swipe.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //Actuall Setting Lockscreen Component:
    public void setupLockScreen()
    {
        // 글꼴 설정 : Assets 안에 Fonts 폴더안에 존재
        fontLight = Typeface.createFromAsset(getAssets(), "fonts/lightfont.otf");

        // assets 안에 fonts 폴더 안에 존재하는 글자폰트 참조
        fontCustom = Typeface.createFromAsset(getAssets(), "fonts/test123.otf");

        // 통신사 Name 출력 : Network Operator
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        networkText.setText(telephonyManager.getNetworkOperatorName());
        networkText.setTypeface(fontCustom);
        batteryText.setTypeface(fontCustom);

        // registering battery receiver
        registerReceiver(batteryReceiver,new IntentFilter( Intent.ACTION_BATTERY_CHANGED ));

        // Background
        String imageID = MyApplication.getImageId();
        // Loads the bitmap asynchronously, then uses the same bitmap for both the plain and the
        // blurred background. Any exception in the callback is ignored, leaving the background as
        // it was.
        BitmapLoadTask loaderTask = new BitmapLoadTask(appContext, new BitmapLoadTask.OnBitmapLoadedListener()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap)
            {
                try
                {
                    blurBackgroundView.setBitmapBackground(bitmap);
                    blurBackgroundView.setBitmapBlurBackground(bitmap);
                }
                catch(Exception ex)
                {
                }
            }
        });
        // The stored image id must be a decimal integer string; otherwise parseInt throws and the
        // rest of setup does not run.
        loaderTask.execute(Integer.parseInt(imageID));

        // AudioManager : Sound, Vibrator ..
        audioManager = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        // View Paging
        // ViewPager 정의 및 설정
        pagerAdapter = new LayoutPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Starting on page 1 leaves page 0 to the left, and sliding onto it is what unlocks. A
        // limit of 2 keeps the pages on both sides alive.
        pager.setCurrentItem(1);
        pager.setOffscreenPageLimit(2);

        // Returning false lets the pager still handle the swipe after the flags are reapplied.
        pager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                setFullscreenFlags();
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // The blur layer starts fully transparent and becomes opaque only as the passcode-mode
            // scroll moves toward page 0.
            blurLayout.setAlpha(0);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
            }

            // Fades the background while scrolling and unlocks once the first page is fully shown
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // At position 0 the offset runs from 0 with page 0 fully shown to 1 at page 1.
                // Offsets of 0.95 or more snap to 1. For example, 0.97 becomes 1 and 0.5 stays
                // 0.5.
                if (position == 0)
                { // background Alpha
                    float backgroundAlpha = 1;
                    if (positionOffset >= 0.95)
                        backgroundAlpha = 1;
                    else
                        backgroundAlpha = positionOffset;

                    if (!MyApplication.isPasscodeEnabled())
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            backgroundLayout.setAlpha(backgroundAlpha);
                        }
                    }
                    else
                    {
                        // For example, 0.5 gives 127 for the blur view and 0.5 for the blur layer.
                        // Near page 1 the blur layer goes clear, and as the page nears 0 it turns
                        // opaque while the view alpha falls.
                        int alpha = (int) (255 * backgroundAlpha);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            blurBackgroundView.setAlphaBackground(alpha);
                            blurLayout.setAlpha((1 - backgroundAlpha));
                        }
                    }
                }

                // Simulation : unlock
                if (position == 0 && positionOffsetPixels == 0 && positionOffset == 0 && !MyApplication.isPasscodeEnabled())
                {
                    if (MyApplication.isLockSoundEnabled())
                    {
                        playUnlockSound();
                    }

                    if (MyApplication.isLockVibrationEnabled())
                    {
                        VibratorUtils.vibrateLong(appContext);
                    }

                    unlock();
                }

                if (position == 1 && positionOffsetPixels == 0 && positionOffset == 0)
                {
                    if (MyApplication.isPasscodeEnabled())
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                        }
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must be set before createLayoutParams, which uses it for the keyguard helper and the
        // window manager.
        appContext = this;
        instance = this;

        // Removes a window left by an earlier instance and resets the state, so a fresh window is
        // built below.
        if(windowManager != null)
        {
            if(lockScreenView!= null)
            {
                windowManager.removeView(lockScreenView);
            }

            windowManager = null;
            layoutParams = null;
            inflater = null;
            lockScreenView = null;
        }

        createLayoutParams();
        inflateLockScreen();
        attachLockScreen();
    }

    //Service Life Cycle
    @Override
    public void onDestroy()
    {
        // The receiver is registered only in setupLockScreen, which runs only if the view was
        // attached. Otherwise unregistering throws, and that exception is caught here.
        try
        {
            // unregister battery receiver
            unregisterReceiver(batteryReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroy();

        // Runs after unlock has already finished the activity, so it also covers the system
        // stopping the service by other means.
        LockScreenActivity1 lockActivity = LockScreenActivity1.getInstance();

        if(lockActivity != null)
            lockActivity.finish();

        Runtime.getRuntime().gc();
        System.gc();
    }

    // Battery consumption Level Chager Receiver
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Missing extras default to 0, so a missing plug state counts as on battery.
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0);

            // Any nonzero plug value shows the charging icon. On battery, levels below 25 use icon
            // 1, 25 to 49 icon 2, 50 to 74 icon 3 and 75 or more icon 4. For example, 60 selects
            // icon 3. The text is always the level followed by a percent sign.
            if(plugged == 0)
            {
                if(batteryLevel <25)
                {
                    batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery1)).getBitmap();
                    batteryIcon.setImageBitmap(batteryBitmap);
                    batteryText.setText(batteryLevel + "%");
                }
                else
                {
                    if(batteryLevel >=25 && batteryLevel <50)
                    {
                        batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery2)).getBitmap();
                        batteryIcon.setImageBitmap(batteryBitmap);
                        batteryText.setText(batteryLevel + "%");
                    }
                    else
                    {
                        if(batteryLevel >=50 && batteryLevel <75)
                        {
                            batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery3)).getBitmap();
                            batteryIcon.setImageBitmap(batteryBitmap);
                            batteryText.setText(batteryLevel + "%");
                        }
                        else
                        {
                            batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery4)).getBitmap();
                            batteryIcon.setImageBitmap(batteryBitmap);
                            batteryText.setText(batteryLevel + "%");
                        }
                    }
                }
            }
            else
            {
                batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery_charging)).getBitmap();
                batteryIcon.setImageBitmap(batteryBitmap);
                batteryText.setText(batteryLevel + "%");
            }
        }};
}
