/*
 * Handles a tapped push notification in a screen that shows nothing and closes right away.
 * onCreate hands off to pushEntrance, which reads the intent extras and calls notifications to
 * clear the matching notification and recount the launcher badge. When a non-empty scheme came
 * along, it then forwards the scheme to MainActivity wrapped in a PushBean. The badge count is
 * kept both in preferences under pref_save_badge and on the launcher through MyUtil.
 */
package com.ixveno.ncerp.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;

import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.model.PushBean;
import com.ixveno.ncerp.util.MyLog;
import com.ixveno.ncerp.util.MyUtil;

public class PushActivity extends BaseActivity {
    private static final String TAG = "ForeGroundPush";


    private void pushEntrance() {
        try {

            Bundle bundle = getIntent().getExtras();
            if (MyUtil.isNotNull(bundle)) {
                // A missing id reads as 0, so on API 23+ only an active notification whose id is 0
                // would then be cleared.
                int notification_id = bundle.getInt("notification.id", 0);
                MyLog.d(TAG, "notication.id:" + notification_id);
                notifications(notification_id);

                String scheme = bundle.getString("scheme", "");
                if (!MyUtil.isEmpty(scheme)) {
                    MyLog.e(TAG, scheme);
                    Intent intent = new Intent(PushActivity.this, MainActivity.class);
                    // SINGLE_TOP with REORDER_TO_FRONT lets an existing MainActivity be reused and
                    // moved to the front rather than stacking another copy above this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    PushBean pushBean = new PushBean();
                    pushBean.scheme = scheme;
                    // The scheme travels as a PushBean under EXTRA_SCHEME, the same key
                    // SettingActivity reads a UserBean from.
                    intent.putExtra(MyConstant.EXTRA_SCHEME, pushBean);

                    startActivity(intent);
                }
            }
            // This screen closes once the notification is cleared, with or without a scheme.
            finish();
        } catch (Exception e) {

            // Any failure while reading extras or starting MainActivity still closes this screen,
            // so it does not stay open.
            finish();
        }
    }


    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        pushEntrance();
    }

    //Ncerptag 알림 배지 관리
    private void notifications(int notification_id) {
        // getActiveNotifications exists only from API 23, so older devices take the else branch,
        // which clears every notification and zeroes the badge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                StatusBarNotification[] notifications = nm.getActiveNotifications();
                // Starts from the stored badge count and subtracts one per matching active
                // notification: with a badge of 3 and an active notification whose id equals
                // notification_id 7, the result is 2, which is both saved and shown.
                int badge_count = MyUtil.getBadge(PushActivity.this);
                MyLog.d(TAG, "notication.length:" + badge_count);
                for (StatusBarNotification notification : notifications) {
                    MyLog.d(TAG, "activeNotification.id:" + notification.getId());
                    if (notification.getId() == notification_id) {
                        // Cancels by PUSH_TAG plus id, so only a notification posted under that
                        // tag is removed, while the decrement depends on the id match alone.
                        nm.cancel(MyConstant.PUSH_TAG, notification.getId());
                        badge_count--;
                    }
                }
                MyLog.d(TAG, "bagde count:" + badge_count);
                PreferencesManager.addParameter("pref_save_badge", badge_count);
                MyUtil.setBadge(PushActivity.this, badge_count);
            }
            catch (Exception e){
                // If anything in the per-notification path throws, everything is cleared and the
                // badge is set to 0 so the badge matches the emptied tray.
                MyLog.e(TAG,e.getMessage());
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancelAll();
                MyUtil.addBadge(PushActivity.this, 0);
            }
        } else {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
            MyUtil.addBadge(PushActivity.this, 0);
        }
    }

}
