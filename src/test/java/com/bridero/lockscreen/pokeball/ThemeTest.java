/*
 * Checks the theme screens: the ten-item thumbnail grid, the tap that opens ChooseThemeImage with
 * the tapped position, and the choose button that stores the chosen background. Images are loaded
 * asynchronously, so the tests wait on the pixel colour shown rather than on object identity.
 */
package com.bridero.lockscreen.pokeball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridero.lockscreen.iphonelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    /**
     * Waits until the image loader has put the colour of that resource into the view; the grid
     * decodes to RGB_565, which rounds each channel by a few steps.
     */
    private static void awaitImage(ImageView view, int resId) throws InterruptedException {
        // The resource's top-left pixel is compared with the centre of the shown bitmap, so this
        // check assumes each image is one flat colour.
        int colour = Screens.bitmapOf(resId).getPixel(0, 0);
        Screens.idleUntil(() -> {
            Drawable shown = view.getDrawable();
            if (!(shown instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
            int shownColour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // Shifts 0, 8 and 16 cover blue, green and red, and alpha is skipped. With a tolerance
            // of 8, a channel of 200 passes when shown as 197 and fails when shown as 209.
            for (int shift = 0; shift < 24; shift += 8) {
                if (Math.abs((shownColour >> shift & 0xff) - (colour >> shift & 0xff)) > 8) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void gridLoadsTenThumbnailsAndATapOpensThatTheme() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(10, grid.getAdapter().getCount());
        // Child index 2 is position 2 only while the grid is unscrolled, and it exists only if
        // layout gave at least three cells.
        awaitImage(grid.getChildAt(2).findViewById(R.id.image), R.drawable.thumb_2);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseThemeImage.class.getName(), opened.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of reading as position 0.
        assertEquals(2, opened.getIntExtra("position", -1));
    }

    @Test
    public void chooseShowsTheFullImageAndStoresItsBackgroundId() throws Exception {
        Intent intent = new Intent(Screens.app(), ChooseThemeImage.class).putExtra("position", 3);
        ChooseThemeImage activity = Robolectric.buildActivity(ChooseThemeImage.class, intent).setup().get();
        awaitImage(activity.findViewById(R.id.image), R.drawable.bg_3);

        activity.findViewById(R.id.choose).performClick();
        // The stored id is the decimal resource id as a string. This literal holds only while the
        // generated id for bg_3 keeps that value.
        assertEquals("2130837608", MyApplication.getImageId());
        assertEquals(String.valueOf(R.drawable.bg_3), MyApplication.getImageId());
    }
}
