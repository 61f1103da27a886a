/*
 * Keeps a static reference to the running lock activity: it is set in onCreate just before the
 * overlay service is asked to start, and cleared in onDestroy.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridero.lockscreen.pokeball.service.LockscreenViewService;

/**
 * Opened by the preview and by MyLockScreenReceiver. It starts LockscreenViewService, which draws
 * the lock screen overlay; the service and the passcode pad finish it through getInstance().
 */
public class LockScreenActivity1 extends Activity {

    private static LockScreenActivity1 instance;

    public static LockScreenActivity1 getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startService(new Intent(this, LockscreenViewService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on getInstance() returns null, so callers must check for null before finishing
        // the activity.
        instance = null;
    }
}
