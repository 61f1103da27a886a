/*
 * Robolectric tests for the settings screen in MainActivity: each click is checked through the
 * values MyApplication stores, system settings, and the intents and dialogs the activity shadow
 * records. Setup builds a fresh activity and drains the stopped-service queue so each test reads
 * only the services its own clicks start or stop.
 */
package com.bridero.lockscreen.pokeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Expected store page for this package, shared by the rate button and the rate dialog checks.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.bridero.lockscreen.iphonelock";

    private MainActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStoppedService removes what it returns, so the loop ends once the queue is empty.
        while (shadowOf(activity).getNextStoppedService() != null) {
            // drops the stop that opening the screen sends while the lock screen is off
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextActivity() {
        // Throws NullPointerException if nothing was started, so a missing launch fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lockScreenToggleStoresTheFlagAndStartsOrStopsMyService() {
        // With overlay permission granted the toggle acts at once instead of asking for it.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.active_lock_screen);
        assertTrue(MyApplication.isLockScreenEnabled());
        // The label follows the flag: active_lockscreen when on, disable_lockscreen when off.
        assertEquals(activity.getString(R.string.active_lockscreen), text(R.id.active_lock_screen));
        assertEquals(MyService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        click(R.id.active_lock_screen);
        assertFalse(MyApplication.isLockScreenEnabled());
        assertEquals(activity.getString(R.string.disable_lockscreen), text(R.id.active_lock_screen));
        assertEquals(MyService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionTheToggleAndPreviewOpenItsSettingsScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        // Both controls open the overlay-permission screen for this package as a request for a
        // result, and the flag is never set.
        for (int id : new int[]{R.id.active_lock_screen, R.id.preview}) {
            click(id);
            ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.intent.getAction());
            assertEquals("package:" + activity.getPackageName(), opened.intent.getDataString());
        }
        assertFalse(MyApplication.isLockScreenEnabled());
    }

    @Test
    public void passcodeTurnsOnOnlyWithAStoredCodeLongerThanThree() {
        // "123" has only three digits, so enabling fails and the set-passcode screen opens
        // instead.
        MyApplication.setKeyPasscode("123");
        click(R.id.active_passcode);
        assertFalse(MyApplication.isPasscodeEnabled());
        assertEquals(MySetPasscodeActivity.class.getName(), nextActivity());

        // Four digits are enough; a second click turns it off again.
        MyApplication.setKeyPasscode("1234");
        click(R.id.active_passcode);
        assertTrue(MyApplication.isPasscodeEnabled());
        assertEquals(activity.getString(R.string.active_passcode), text(R.id.active_passcode));

        click(R.id.active_passcode);
        assertFalse(MyApplication.isPasscodeEnabled());
        assertEquals(activity.getString(R.string.disable_passcode), text(R.id.active_passcode));
    }

    @Test
    public void soundVibrationAndClockSwitchesFlipTheirSettingAndIcon() {
        // Parallel arrays: clicking switches[i] flips settings[i]. Each starts on, and two clicks
        // bring it back on with its icon.
        int[] switches = {R.id.lock_sound, R.id.lock_vibration, R.id.time_format};
        BooleanSupplier[] settings = {MyApplication::isLockSoundEnabled,
                MyApplication::isLockVibrationEnabled, MyApplication::isTimeFormatEnabled};
        for (int i = 0; i < switches.length; i++) {
            ImageView icon = activity.findViewById(switches[i]);
            assertEquals(R.drawable.sw_on, Screens.drawableId(icon));
            icon.performClick();
            assertFalse(settings[i].getAsBoolean());
            assertEquals(R.drawable.sw_off, Screens.drawableId(icon));
            icon.performClick();
            assertTrue(settings[i].getAsBoolean());
            assertEquals(R.drawable.sw_on, Screens.drawableId(icon));
        }
    }

    @Test
    public void unlockTipIsSavedAndAnEmptyFieldIgnored() {
        EditText tip = activity.findViewById(R.id.edittext_unlocktips);
        tip.setText("Swipe to open");
        click(R.id.unlock_tip);
        assertEquals("Swipe to open", MyApplication.getUnlockTips());
        // An empty field is ignored and the earlier tip stays.
        tip.setText("");
        click(R.id.unlock_tip);
        assertEquals("Swipe to open", MyApplication.getUnlockTips());
    }

    @Test
    public void screenTimeoutIsStoredAndWrittenInMillisecondsAndAnEmptyFieldIgnored() throws Exception {
        EditText timeout = activity.findViewById(R.id.time_timeout);
        // 45 seconds is stored as the text "45" and written to the system as 45000 ms; the
        // following empty entry changes neither.
        timeout.setText("45");
        click(R.id.change_screen_timeout);
        timeout.setText("");
        click(R.id.change_screen_timeout);
        assertEquals("45", MyApplication.getTimeout());
        assertEquals(45000, Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void withoutWriteSettingsPermissionTheTimeoutOpensItsSettingsScreenAndSavesNothing() {
        // MODE_ERRORED for the write-settings op makes the app see no permission.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        ((EditText) activity.findViewById(R.id.time_timeout)).setText("45");
        click(R.id.change_screen_timeout);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
        // Nothing is saved: the stored timeout stays "30" and the system setting is absent, so the
        // default -1 comes back.
        assertEquals("30", MyApplication.getTimeout());
        assertEquals(-1, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void rateAppOpensTheStorePageOfThisPackage() {
        click(R.id.rate_app);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Rating opens a view intent for the store page.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE_PAGE, opened.getDataString());
    }

    @Test
    public void previewOpensTheLockScreen() {
        // Permission granted, so preview launches the lock activity directly.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.preview);
        assertEquals(LockScreenActivity1.class.getName(), nextActivity());
    }

    @Test
    public void changePinOpensThePasscodeScreenForAResult() {
        click(R.id.btnChangePin);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MySetPasscodeActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Request code 2 matches the result code the passcode screen returns on save.
        assertEquals(2, opened.requestCode);
    }

    @Test
    public void themesOpensTheThemeGrid() {
        click(R.id.btnTheme);
        assertEquals(ThemeActivity.class.getName(), nextActivity());
    }

    @Test
    public void backShowsRateDialogWhoseButtonsCancelExitOrRate() {
        // Back shows the rate dialog instead of leaving; Cancel only dismisses it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        dialog.findViewById(R.id.btCancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Exit finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btExit).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.onBackPressed();
        // Rate opens the store page and also finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
        assertEquals(STORE_PAGE, shadowOf(other).getNextStartedActivity().getDataString());
        assertTrue(other.isFinishing());
    }
}
