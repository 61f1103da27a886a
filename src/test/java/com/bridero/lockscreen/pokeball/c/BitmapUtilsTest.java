/*
 * Pins the sizing rules of BitmapUtils with worked numbers: CROP keeps the decoded image covering
 * the target, and FIT keeps it inside the target.
 */
package com.bridero.lockscreen.pokeball.c;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.bridero.lockscreen.pokeball.c.BitmapUtils.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void sampleSizeKeepsCropCoveringAndFitInside() {
        // For a 2000x1000 source and a 500x1000 target, CROP needs full height (1000/1000 = 1), so
        // the sample size is 1. FIT may shrink by width (2000/500 = 4), so it is 4.
        assertEquals(1, BitmapUtils.computeSampleSize(2000, 1000, 500, 1000, ScaleType.CROP));
        assertEquals(4, BitmapUtils.computeSampleSize(2000, 1000, 500, 1000, ScaleType.FIT));
        assertEquals(1, BitmapUtils.computeSampleSize(1000, 2000, 1000, 500, ScaleType.CROP));
        assertEquals(4, BitmapUtils.computeSampleSize(1000, 2000, 1000, 500, ScaleType.FIT));
    }

    @Test
    public void cropTakesTheCentredRegionOfTheTargetRatio() {
        // A 600:800 target is a 3:4 ratio, so full height 800 gives width 600, centred at
        // (1200-600)/2 = 300.
        assertEquals(new Rect(300, 0, 900, 800), BitmapUtils.cropRect(1200, 800, 600, 800, ScaleType.CROP));
        assertEquals(new Rect(0, 300, 800, 900), BitmapUtils.cropRect(800, 1200, 800, 600, ScaleType.CROP));
        assertEquals(new Rect(0, 0, 1200, 800), BitmapUtils.cropRect(1200, 800, 600, 800, ScaleType.FIT));
    }

    @Test
    public void fitScalesIntoTheTargetFromTheTopLeft() {
        // The scale is min(600/1200, 800/800) = 0.5, so 1200x800 becomes 600x400, anchored at the
        // origin.
        assertEquals(new Rect(0, 0, 600, 400), BitmapUtils.fitRect(1200, 800, 600, 800, ScaleType.FIT));
        assertEquals(new Rect(0, 0, 400, 600), BitmapUtils.fitRect(800, 1200, 800, 600, ScaleType.FIT));
        // CROP fills the whole target rather than fitting inside it.
        assertEquals(new Rect(0, 0, 600, 800), BitmapUtils.fitRect(1200, 800, 600, 800, ScaleType.CROP));
    }
}
