/*
 * Starts the lock-screen activity whenever the screen turns off. After boot it also disables the
 * system keyguard, launches the activity and starts MyService if the lock screen is enabled.
 * onReceive stores its context in the field before calling launchLockScreen, which reads it, so
 * launchLockScreen only works when called from inside onReceive.
 */
package com.bridero.lockscreen.pokeball.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridero.lockscreen.pokeball.LockScreenActivity1;
import com.bridero.lockscreen.pokeball.MyApplication;
import com.bridero.lockscreen.pokeball.service.MyService;

public class MyLockScreenReceiver extends BroadcastReceiver
{
    Context context;
    public void launchLockScreen()
    {
        Intent i = new Intent(context, LockScreenActivity1.class);
        // Starting an activity from a receiver's context, which is not an activity, fails without
        // this flag.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG_ACTIVITY_NEW_TASK Add Very Important
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;

        String actionName = intent.getAction();

        // Only screen-off and boot are handled; screen-on broadcasts, which MyService also
        // registers this receiver for, fall through and do nothing.
        if (actionName.equals(Intent.ACTION_SCREEN_OFF))
        {
            launchLockScreen();
        }
        else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            KeyguardManager.KeyguardLock keyguardLock = ( (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE) ).newKeyguardLock(context.getPackageName());
            keyguardLock.disableKeyguard();

            launchLockScreen();

            Intent startServiceIntent = new Intent(context, MyService.class);
            context.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);

            // The service that keeps the keyguard disabled and listens for screen-off only runs
            // when the lock screen setting is on.
            if(MyApplication.isLockScreenEnabled())
                context.startService(startServiceIntent);
        }
    }

}
