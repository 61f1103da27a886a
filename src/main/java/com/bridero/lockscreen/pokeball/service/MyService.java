/*
 * Keeps the system keyguard disabled for as long as it runs and listens for screen on and off
 * broadcasts with MyLockScreenReceiver, which opens the lock-screen activity when the screen goes
 * off. onCreate disables the keyguard and registers the receiver, and onDestroy undoes both.
 * onStartCommand puts the service in the foreground with an ongoing notification and returns
 * START_STICKY, so the system restarts it after killing it.
 */
package com.bridero.lockscreen.pokeball.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bridero.lockscreen.iphonelock.R;
import com.bridero.lockscreen.pokeball.MainActivity;
import com.bridero.lockscreen.pokeball.receiver.MyLockScreenReceiver;

public class MyService extends Service
{
    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, so this one is
     * created and registered here rather than declared statically.
     */
    BroadcastReceiver screenReceiver;
    // The lock that disabled the keyguard; only this same lock can re-enable it
    KeyguardManager.KeyguardLock keyguardLock;

    // Notification shown while the service runs in the foreground
    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.on_notification_title));
        builder.setContentText(getString(R.string.on_notification_desc));
        // Ongoing means the user cannot swipe it away while the service runs; minimum priority
        // keeps it low in the shade.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);

        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT updates an existing
        // matching PendingIntent instead of creating another one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        keyguardLock = ( (KeyguardManager)getSystemService(KEYGUARD_SERVICE) ).newKeyguardLock(getPackageName());
        keyguardLock.disableKeyguard();

        // make a new intent filter that broadcasts a message when the screen is turned on or off
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // create a receiver to receive the broadcast message
        screenReceiver = new MyLockScreenReceiver();

        // register the receiver
        registerReceiver(screenReceiver, intentFilter);

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the receiver registered in onCreate and re-enables the keyguard through the
        // same lock that disabled it.
        unregisterReceiver(screenReceiver);

        keyguardLock.reenableKeyguard();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A fixed id means repeated start commands update one notification rather than adding new
        // ones.
        startForeground(9083150, buildNotification());
        return START_STICKY;
    }
}
