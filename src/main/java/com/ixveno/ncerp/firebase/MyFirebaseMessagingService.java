/*
 * Turns incoming Firebase data messages into system notifications and updates the app badge.
 * onMessageReceived first makes sure preferences are initialised. It then calls notify only while
 * the notification preference is on, and that preference defaults to on. notify builds the
 * notification from the title and body keys, attaches a one-shot pending intent carrying every
 * data entry plus message metadata, posts it, and then sets the badge. The message id's hash code
 * serves as notification id, pending-intent request code and an intent extra, which ties the three
 * together.
 */
package com.ixveno.ncerp.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixveno.ncerp.R;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.util.MyLog;
import com.ixveno.ncerp.util.MyUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        MyLog.d(TAG, "onMessageReceived");

        // Preferences are initialised before the read below, since the service may be the first
        // part of the app running when a push arrives.
        PreferencesManager.initIfNeeded(getApplicationContext());

        if (PreferencesManager.getBoolean("pref_set_notification", true)) {
            notify(remoteMessage);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    public void notify(RemoteMessage message) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        String body = message.getData().get(DataQuery.BODY);
        String scheme = message.getData().get(DataQuery.SCHEME);
        MyLog.e("noti", "data:" + message.getData());
        NotificationCompat.Builder notificationBuilder = null;

        // From Android O on, notifications need a channel, so the builder takes the channel id
        // from resources. Both branches set the same title, text, default sound, expanded text
        // style and icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id))
                    .setContentTitle(message.getData().get(DataQuery.TITLE))
                    .setContentText(body)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(R.mipmap.ic_launcher_white);
        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(message.getData().get(DataQuery.TITLE))
                    .setContentText(body)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(R.mipmap.ic_launcher_white);
        }

        notificationBuilder.setContentIntent(createNotificationPendingIntent(message));

        // The tag plus the message id's hash identify the notification, so a repeated message id
        // replaces the earlier notification instead of adding another.
        notificationManager.notify("Ncerptag", message.getMessageId().hashCode(), notificationBuilder.build());

        // A payload without a numeric badge counts this notification on top of the stored badge.
        int badgeCount;
        try {
            // A badge of "5" sets the badge to 5. A missing value also throws here, since
            // parseInt(null) raises NumberFormatException, so with a stored badge of 2 the new
            // badge is 3.
            badgeCount = Integer.parseInt(message.getData().get(DataQuery.BADGE));
        } catch (NumberFormatException e) {
            badgeCount = MyUtil.getBadge(getApplicationContext()) + 1;
        }
        MyUtil.addBadge(getApplicationContext(), badgeCount);
    }

    private PendingIntent createNotificationPendingIntent(RemoteMessage message) {
        // The hash-based request code keeps the pending intents of different messages apart so
        // their extras do not overwrite each other. FLAG_ONE_SHOT lets each one fire only once.
        return PendingIntent.getActivity(getApplicationContext(), message.getMessageId().hashCode(),
                createNotificationIntent(message), PendingIntent.FLAG_ONE_SHOT);
    }

    private Intent createNotificationIntent(RemoteMessage message) {
        Intent intent = new Intent("com.ixveno.ncerp.NOTIFICATION_INTENT");

        Map<String, String> map = message.getData();
        if (map != null) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                MyLog.d(TAG, "key " + key + " / " + value);
                intent.putExtra(key, value);
            }
        }

        // These flags bring an existing instance of the target activity forward instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Metadata is added after the data entries, so a data key of the same name, such as
        // "from", is overwritten here.
        intent.putExtra("google.sent_time", String.valueOf(message.getSentTime()));
        intent.putExtra("from", message.getFrom());
        intent.putExtra("google.message_id", message.getMessageId());
        intent.putExtra("collapse_key", message.getCollapseKey());
        intent.putExtra("notification.id", message.getMessageId().hashCode());

        return intent;
    }
}
