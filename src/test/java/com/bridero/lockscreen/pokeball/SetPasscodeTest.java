/*
 * Robolectric tests for the passcode-setting screen: each test builds a fresh activity, taps the
 * keypad and the done label, and checks the title, the first dot, the stored code and the result.
 * A code is entered, then confirmed; six matching digits save it and finish with result 2, and
 * back finishes with result 12.
 */
package com.bridero.lockscreen.pokeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives the dot bitmaps real pixels for Screens.shows to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetPasscodeTest {

    /**
     * Ordered by digit so type() can index it with c - '0'.
     */
    private static final int[] KEYS = {
            R.id.btn_activity_questionchangepin_num0, R.id.btn_activity_questionchangepin_num1,
            R.id.btn_activity_questionchangepin_num2, R.id.btn_activity_questionchangepin_num3,
            R.id.btn_activity_questionchangepin_num4, R.id.btn_activity_questionchangepin_num5,
            R.id.btn_activity_questionchangepin_num6, R.id.btn_activity_questionchangepin_num7,
            R.id.btn_activity_questionchangepin_num8, R.id.btn_activity_questionchangepin_num9};

    private MySetPasscodeActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MySetPasscodeActivity.class).setup().get();
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private void next() {
        activity.findViewById(R.id.txv_activity_questionchangepin_done).performClick();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.txv_activity_questionchangepin_pass)).getText().toString();
    }

    private boolean firstDotFilled() {
        ImageView dot = activity.findViewById(R.id.img_activity_questionchangepin_dot1);
        return Screens.shows(dot, R.drawable.feelpass);
    }

    @Test
    public void sixDigitsTwiceSaveThePasscodeAndReturnResult2() {
        type("246810");
        next();
        // Six digits and done move from creating to confirming.
        assertEquals("Confirm passcode", title());
        type("246810");
        next();
        assertEquals("246810", MyApplication.getKeyPasscode());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fewerThanSixDigitsShakeAndKeepTheEntry() {
        type("12345");
        next();
        // Five digits are rejected with an animation on the entry row, the title stays, and the
        // entry is kept: one more digit makes six.
        assertNotNull(activity.findViewById(R.id.rll_activity_questionchangepin_pass).getAnimation());
        assertEquals("Create new passcode", title());
        type("6");
        next();
        assertEquals("Confirm passcode", title());
    }

    @Test
    public void aSeventhDigitIsRefused() {
        type("1234567");
        // The seventh digit is refused with a toast, leaving the first six as the entry to
        // confirm.
        assertEquals("6 Digit Only", ShadowToast.getTextOfLatestToast());
        next();
        type("123456");
        next();
        assertEquals("123456", MyApplication.getKeyPasscode());
    }

    @Test
    public void aMismatchClearsOnlyTheConfirmation() {
        type("111111");
        next();
        type("222222");
        next();
        // A mismatch saves nothing, so the stored value is still "0".
        assertEquals("0", MyApplication.getKeyPasscode());
        assertEquals("Confirm passcode", title());
        // Only the confirmation is cleared; the first code is kept, so retyping 111111 succeeds.
        assertFalse(firstDotFilled());
        type("111111");
        next();
        assertEquals("111111", MyApplication.getKeyPasscode());
    }

    @Test
    public void clearEmptiesTheEntry() {
        type("999");
        // One digit is enough to fill the first dot.
        assertTrue(firstDotFilled());
        activity.findViewById(R.id.txv_activity_questionchangepin_clear).performClick();
        assertFalse(firstDotFilled());
        type("123456");
        next();
        type("123456");
        next();
        assertEquals("123456", MyApplication.getKeyPasscode());
    }

    @Test
    public void backReturnsResult12() {
        activity.onBackPressed();
        // Back cancels with its own result code, 12, distinct from the 2 of a saved code.
        assertEquals(12, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
