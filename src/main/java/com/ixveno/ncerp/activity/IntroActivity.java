/*
 * Splash screen that passes on the push token, waits a fixed delay, then opens MainActivity and
 * closes itself. Push details arrive as intent extras. getNotification turns them into a PushBean,
 * which is forwarded under "extra_scheme" together with the intent's data URI, and on the way it
 * clears the matching status-bar notification and adjusts the badge count. A new intent arriving
 * while the splash is still showing skips the rest of the delay.
 */
package com.ixveno.ncerp.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;

import com.ixveno.ncerp.R;
import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.firebase.MyFirebaseInstanceIDService;
import com.ixveno.ncerp.model.PushBean;
import com.ixveno.ncerp.util.MyLog;
import com.ixveno.ncerp.util.MyUtil;
import com.google.firebase.iid.FirebaseInstanceId;

public class IntroActivity extends BaseActivity {

    private static final String TAG = "Intro";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d(TAG, "Intro-----------");

        // The current messaging token is handed to updatePushToken each time the splash starts.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        MyFirebaseInstanceIDService.updatePushToken(refreshedToken);

        setContentView(R.layout.activity_intro);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onNewIntent may already have started MainActivity and finished this activity;
                // this check stops a second launch when the delay ends.
                if (isFinishing()) return;
                startMainActivity(getIntent());
            }
        }, MyConstant.DEFAULT_SPLASH_DURATION);
    }

    private void startMainActivity(Intent intent) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Any failure while reading extras is printed and ignored, so MainActivity still starts,
        // only without push data.
        try {
            PushBean pushBean = getNotification(intent);
            mainIntent.putExtra("extra_scheme", pushBean);
            mainIntent.setData(intent.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startMainActivity(intent);
    }

    private PushBean getNotification(Intent intent) {
        PushBean pushBean = (PushBean) intent.getSerializableExtra("extra_scheme");
        String scheme = intent.getStringExtra("scheme");
        // A plain "scheme" string extra is wrapped in a new PushBean when no serialized bean was
        // sent; with neither extra, the result is null.
        if (pushBean == null && scheme != null) {
            pushBean = new PushBean();
            pushBean.scheme = scheme;
        }
        // A missing id extra defaults to 0.
        notifications(intent.getIntExtra("notification.id", 0));
        MyLog.d(TAG, "push Action:" + intent.getStringExtra("scheme"));
        return pushBean;
    }

    private void notifications(int notificationId) {
        // Active notifications are listed only from API 23 (M); older devices clear all
        // notifications instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                int cnt = MyUtil.getBadge(this);
                MyLog.d(TAG, "notication.length:" + cnt);
                for (StatusBarNotification activeNotification : activeNotifications) {
                    MyLog.d(TAG, "activeNotification.id:" + activeNotification.getId());
                    MyLog.d(TAG, "active:" + activeNotification.getNotification().contentIntent);
                    // Each active notification with a matching id is cancelled under the tag
                    // "Ncerptag" and lowers the count by one; for example, a stored badge of 3
                    // with one match leaves 2, which is saved and shown.
                    if (activeNotification.getId() == notificationId) {
                        notificationManager.cancel("Ncerptag", activeNotification.getId());
                        cnt--;
                    }
                }
                MyLog.d(TAG, "bagde count:" + cnt);
                PreferencesManager.addParameter("pref_save_badge", cnt);
                MyUtil.setBadge(this, cnt);
            } catch (Exception e) {
                MyLog.e(TAG, e.getMessage());
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                MyUtil.addBadge(this, 0);
            }
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            MyUtil.addBadge(this, 0);
        }
    }

}
