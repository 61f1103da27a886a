/*
 * Launches the app under Robolectric as a launcher would and saves a picture of its first screen.
 * Nothing is asserted, so the test passes whenever every step runs without throwing.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, as the host, creates MyApplication from the manifest; this starts the
 * activity that the manifest's MAIN/LAUNCHER entry names, as a launcher does, and writes its first
 * screen to target/settings-screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // If no activity in this package declares MAIN/LAUNCHER, resolveActivity gives null and
        // reading activityInfo throws, failing the run here.
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the window is laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(info.name), launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this step relies on that layout having
        // given the decor view a size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does once Maven has built the tests.
        try (FileOutputStream out = new FileOutputStream("target/settings-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.name + "; its screen is in target/settings-screen.png");
    }
}
