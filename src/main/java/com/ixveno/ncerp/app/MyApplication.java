/*
 * Sets up process-wide state when the app starts. Preferences are initialized first so later
 * components can read and write them, then Firebase Messaging auto-init is enabled, and on Android
 * 8+ the high-importance default notification channel is created.
 */
package com.ixveno.ncerp.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.ixveno.ncerp.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        PreferencesManager.init(this);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Channels exist only from API 26. Creating an existing channel again on each start does
        // not reset the settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }

    }


}
