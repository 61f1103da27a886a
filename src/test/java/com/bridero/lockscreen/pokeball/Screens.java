/*
 * Static helpers shared by the tests: openLockScreen plays the host's part after the lock activity
 * starts, creating the requested service and returning the newest window-manager view, while the
 * rest read drawables, bitmaps and overlays back; idleUntil reaches work on other threads by
 * polling.
 */
package com.bridero.lockscreen.pokeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.service.LockscreenViewService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's background work, and reading what a view shows. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; AsyncTasks and the image loader use threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, so about five seconds or more before
        // giving up; the sleep lets other threads post their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop so a condition that never held fails with a message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The resource id an image was set from with setImageResource or android:src. */
    static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Bitmap bitmapOf(int resId) {
        return BitmapFactory.decodeResource(app().getResources(), resId);
    }

    /** Whether an image set with setImageBitmap holds the same pixels as that resource. */
    static boolean shows(ImageView view, int resId) {
        // Throws ClassCastException unless the drawable is a BitmapDrawable; sameAs compares size,
        // config and every pixel.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(bitmapOf(resId));
    }

    static List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(WindowManager.class));
        return windows.getViews();
    }

    /** The LockScreenActivity1 that openLockScreen opened last. */
    static ActivityController<LockScreenActivity1> lockActivity;

    /**
     * Opens LockScreenActivity1 and, as the host does, creates the service it started; returns the
     * lock screen overlay once its clock shows.
     */
    static View openLockScreen() throws InterruptedException {
        // setup() runs create, start and resume, so onCreate has already queued the service start
        // read next.
        lockActivity = Robolectric.buildActivity(LockScreenActivity1.class).setup();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LockscreenViewService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is created here from that
        // same intent.
        Robolectric.buildService(LockscreenViewService.class, started).create();
        // The newest window-manager view is the overlay this service just added.
        View overlay = overlays().get(overlays().size() - 1);
        TextView time = overlay.findViewById(R.id.txv_layout_unlock_time);
        // The clock is filled in later, so its text marks the overlay as ready.
        idleUntil(() -> time.getText().length() > 0);
        return overlay;
    }
}
