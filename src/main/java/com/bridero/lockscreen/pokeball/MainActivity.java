/*
 * Settings screen for the lock screen. Each control flips or saves a value kept in MyApplication's
 * shared preferences, then a matching update method redraws the control from the stored value.
 * initViews runs once from onCreate. It binds the views, draws their saved state and sends every
 * click to the single onClick, which tells views apart by identity. On Android 6 and later,
 * enabling the lock screen or opening the preview first checks the draw-over-other-apps
 * permission. Passcode, theme and preview actions open MySetPasscodeActivity, ThemeActivity and
 * LockScreenActivity1.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.service.MyService;
import com.facebook.Analyze.AnalyzeA;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener {

    TextView activeLockScreenText;
    TextView passcodeStatusText;

    ImageView lockSoundIcon;
    ImageView lockVibrationIcon;
    ImageView timeFormatIcon;
    Button changePinButton;
    Button themeButton;

    Button rateAppButton;

    Button screenTimeoutButton;
    Button unlockTipButton;

    EditText unlockTipsEdit;
    EditText timeoutEdit;

    RelativeLayout previewLayout;

    private AdView adView;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * The update calls further down rely on the fields being assigned first.
     */
    public void initViews() {
        activeLockScreenText = (TextView) findViewById(R.id.active_lock_screen);
        passcodeStatusText = (TextView) findViewById(R.id.active_passcode);

        lockSoundIcon = (ImageView) findViewById(R.id.lock_sound);
        lockVibrationIcon = (ImageView) findViewById(R.id.lock_vibration);
        timeFormatIcon = (ImageView) findViewById(R.id.time_format);
        changePinButton = (Button) findViewById(R.id.btnChangePin);
        themeButton = (Button) findViewById(R.id.btnTheme);

        rateAppButton = (Button) findViewById(R.id.rate_app);

        screenTimeoutButton = (Button) findViewById(R.id.change_screen_timeout);
        unlockTipButton = (Button) findViewById(R.id.unlock_tip);

        unlockTipsEdit = (EditText) findViewById(R.id.edittext_unlocktips);
        timeoutEdit = (EditText) findViewById(R.id.time_timeout);

        previewLayout = (RelativeLayout) findViewById(R.id.preview);


        // Draws every control from the stored preferences before any listener is attached, so the
        // screen starts out matching saved state. The first call also starts or stops MyService.
        this.updateLockScreenState();
        this.updatePasscodeState();
        this.updateVibrationState();
        this.updateSoundState();
        this.updateTimeFormatState();

        // With nothing saved yet, these fields show the defaults "Slide To Unlock" and "30".
        unlockTipsEdit.setText(MyApplication.getUnlockTips());
        timeoutEdit.setText(MyApplication.getTimeout());

        passcodeStatusText.setOnClickListener(this);

        activeLockScreenText.setOnClickListener(this);
        lockSoundIcon.setOnClickListener(this);
        lockVibrationIcon.setOnClickListener(this);
        timeFormatIcon.setOnClickListener(this);
        changePinButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);

        rateAppButton.setOnClickListener(this);

        screenTimeoutButton.setOnClickListener(this);
        unlockTipButton.setOnClickListener(this);

        previewLayout.setOnClickListener(this);

        // Initiate a generic request to load it with an ad.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Besides the label, this keeps MyService running or stopped to match the stored flag. It is
     * called from initViews and again after each tap on the lock-screen text.
     */
    public void updateLockScreenState() {
        if (MyApplication.isLockScreenEnabled()) {
            activeLockScreenText.setText(getResources().getString(R.string.active_lockscreen));
            // start service lockscreen
            Intent i = new Intent(this, MyService.class);
            startService(i);
        } else {
            activeLockScreenText.setText(getResources().getString(R.string.disable_lockscreen));
            // stop service lockscreen
            Intent i = new Intent(this, MyService.class);
            stopService(i);
        }
    }

    public void updatePasscodeState() {
        if (MyApplication.isPasscodeEnabled()) {
            passcodeStatusText.setText(getResources().getString(R.string.active_passcode));
        } else {
            passcodeStatusText.setText(getResources().getString(R.string.disable_passcode));
        }
    }

    /**
     * Sound, vibration and time format all follow the same rule: sw_on when the stored flag is
     * true, sw_off otherwise. All three flags default to true.
     */
    public void updateSoundState() {
        if (MyApplication.isLockSoundEnabled()) {
            lockSoundIcon.setImageResource(R.drawable.sw_on);
        } else {
            lockSoundIcon.setImageResource(R.drawable.sw_off);
        }
    }

    public void updateVibrationState() {
        if (MyApplication.isLockVibrationEnabled()) {
            lockVibrationIcon.setImageResource(R.drawable.sw_on);
        } else {
            lockVibrationIcon.setImageResource(R.drawable.sw_off);
        }
    }

    public void updateTimeFormatState() {
        if (MyApplication.isTimeFormatEnabled()) {
            timeFormatIcon.setImageResource(R.drawable.sw_on);
        } else {
            timeFormatIcon.setImageResource(R.drawable.sw_off);
        }
    }
    /**
     * Does not call super, so back does not finish the activity here; it builds a RateDialog
     * instead. From Honeycomb on it passes the Holo no-action-bar dialog theme, and below that it
     * passes 0.
     */
    @Override
    public void onBackPressed() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new RateDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        }else{
            new RateDialog(this, 0);
        }
    }

    /**
     * Each branch compares v by identity with one bound view, so a click runs exactly the branch
     * for its view.
     */
    @Override
    public void onClick(View v) {
        if (v == activeLockScreenText) {
            // Turning the lock screen off takes effect at once, but turning it on may be deferred
            // by the permission check below.
            if (MyApplication.isLockScreenEnabled()) {
                MyApplication.setLockScreenEnabled(false);
            } else {
                // on lockscreen
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // Without overlay permission, the system settings page opens with request code
                    // 1234 and the flag stays false. updateLockScreenState then keeps showing the
                    // disabled text, and the user must tap again once permission is granted.
                    if(!Settings.canDrawOverlays(this)){
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 1234);
                    } else {
                        MyApplication.setLockScreenEnabled(true);
                    }
                }else {
                    MyApplication.setLockScreenEnabled(true);
                }
            }
            this.updateLockScreenState();
        }

        if (v == passcodeStatusText) {
            if (MyApplication.isPasscodeEnabled()) {
                MyApplication.setPasscodeEnabled(false);
            } else {
                // A stored passcode longer than 3 characters counts as set. The default "0" has
                // length 1, so on first use this opens MySetPasscodeActivity instead and leaves
                // the flag false.
                if (MyApplication.getKeyPasscode().length() > 3) {
                    MyApplication.setPasscodeEnabled(true);
                } else {
                    Intent intent = new Intent(MainActivity.this, MySetPasscodeActivity.class);
                    overridePendingTransition(R.anim.animation, R.anim.animation2);
                    startActivity(intent);
                }
            }
            // Runs straight away, so when the setup screen was opened the label still reads as
            // disabled.
            this.updatePasscodeState();
        }

        if (v == lockSoundIcon) {
            if (MyApplication.isLockSoundEnabled()) {
                MyApplication.setLockSoundEnabled(false);
            } else {
                MyApplication.setLockSoundEnabled(true);
            }
            this.updateSoundState();
        }

        if (v == lockVibrationIcon) {
            if (MyApplication.isLockVibrationEnabled()) {
                MyApplication.setLockVibrationEnabled(false);
            } else {
                MyApplication.setLockVibrationEnabled(true);
            }
            this.updateVibrationState();
        }

        if (v == timeFormatIcon) {
            if (MyApplication.isTimeFormatEnabled()) {
                MyApplication.setTimeFormatEnabled(false);
            } else {
                MyApplication.setTimeFormatEnabled(true);
            }
            this.updateTimeFormatState();
        }

        if (v == unlockTipButton) {
            // Empty text is ignored with no message; any other text is stored and confirmed with a
            // toast.
            String str = unlockTipsEdit.getText().toString();
            if (str.length() > 0) {
                MyApplication.setUnlockTips(str);
                Toast.makeText(MainActivity.this, "save successfully", Toast.LENGTH_LONG).show();
            }
        }
        if (v == screenTimeoutButton) {
            String str = timeoutEdit.getText().toString();
            if (str.length() > 0) {
                // From Android 6 a system setting can be written only once the user allows it;
                // until then its settings screen opens and nothing is saved.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName())));
                } else {
                    // The text is stored as typed, then read as seconds for the system setting,
                    // which takes milliseconds. For example, "30" is written as 30000.
                    MyApplication.setTimeout(str);
                    int timeout = Integer.parseInt(str);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout * 1000);
                    Toast.makeText(MainActivity.this, "save successfully", Toast.LENGTH_LONG).show();
                }
            }
        }

        if (v == rateAppButton) {
            // Opens this app's Play Store page by sending ACTION_VIEW with a web URL built from
            // the package name.
            String url = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            startActivity(intent);
        }

        if (v == previewLayout) {
            // On Android 6 and later the preview needs overlay permission; without it, only the
            // settings page opens and no preview starts. Below Android 6 the preview starts
            // directly. In both cases the interstitial is shown after the preview activity starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 1234);
                } else {
                    Intent intent = new Intent(MainActivity.this, LockScreenActivity1.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MyApplication.interstitialAd.show();
                }
            else {
                Intent intent = new Intent(MainActivity.this, LockScreenActivity1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MyApplication.interstitialAd.show();
            }
        }
        // Uses request code 2. MySetPasscodeActivity returns result 2 when a passcode is saved and
        // 12 when the user backs out.
        if (v == changePinButton) {
            MyApplication.interstitialAd.show();
            Intent intent = new Intent(MainActivity.this, MySetPasscodeActivity.class);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.animation, R.anim.animation2);
        }

        if (v == themeButton) {
            MyApplication.interstitialAd.show();
            Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
            startActivity(intent);
        }

    }

    /**
     * setContentView must come before initViews, which looks views up in this layout.
     */
    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyzeA.setdebug(this);
        setContentView(R.layout.activity_main);
        initViews();
    }

}
