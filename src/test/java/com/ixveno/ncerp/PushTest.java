/*
 * Tests the push path end to end under Robolectric. Firebase intents are delivered to the services
 * the manifest names. The tests check the notification posted under tag Ncerptag, the stored badge
 * and its broadcast, and what tapping the notification or launching with extras does to
 * MainActivity. They also check that the stored push token follows Firebase's token after a
 * refresh.
 */
package com.ixveno.ncerp;

import static com.ixveno.ncerp.Launch.*;
import static com.ixveno.ncerp.app.PreferencesManager.PREF_PUSH_KEY;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixveno.ncerp.activity.IntroActivity;
import com.ixveno.ncerp.activity.MainActivity;
import com.ixveno.ncerp.activity.PushActivity;
import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.util.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The tests expect the notification id to be the hash of the google.message_id extra, which
     * message sets to m1.
     */
    private static final int ID = "m1".hashCode();

    private static Intent message(String badge) {
        // Mimics a Firebase message intent: a message id, a sender and the data keys title, body,
        // badge and scheme as string extras.
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m1")
                .putExtra("from", "ncerp")
                .putExtra("title", "Order")
                .putExtra("body", "Shipped")
                .putExtra("badge", badge)
                .putExtra("scheme", "order7");
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static void assertBadge(int count) {
        // The default -1 makes the check fail when no count was stored.
        assertEquals(count, PreferencesManager.getInt(PreferencesManager.PREF_BADGE_COUNT, -1));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Only the latest broadcast is checked, so it must be the badge update, whose class name
        // is the launcher activity.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(MyConstant.INTENT_UPDATE_BADGE, badge.getAction());
        assertEquals(count, badge.getIntExtra("badge_count", -1));
        assertEquals(IntroActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void messagePostsANotificationOnTheChannelAndSetsTheBadge() throws Exception {
        String channel = app().getString(R.string.default_notification_channel_id);
        // The channel already exists before any message or screen.
        assertNotNull(manager().getNotificationChannel(channel));

        deliver(message("3"));
        Notification notification = notifications().getNotification("Ncerptag", ID);
        assertEquals("Order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Shipped", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(channel, notification.getChannelId());
        assertBadge(3);
    }

    @Test
    public void aMessageWithoutABadgeCountsOneMore() throws Exception {
        // With 2 stored, a message without a badge value leads to 3.
        MyUtil.addBadge(app(), 2);
        Intent message = message("3");
        message.removeExtra("badge");
        deliver(message);
        assertNotNull(notifications().getNotification("Ncerptag", ID));
        assertBadge(3);
    }

    @Test
    public void aTapWithNothingToForwardClosesTheScreen() throws Exception {
        // The action alone resolves through the manifest to PushActivity.
        PushActivity push = start(new Intent(MyConstant.INTENT_ACTION_PUSH));
        assertTrue(push.isFinishing());
        assertNull(shadowOf(push).getNextStartedActivity());
    }

    @Test
    public void nothingIsPostedWhileNotificationsAreOff() throws Exception {
        PreferencesManager.addParameter(PreferencesManager.PREF_SET_NOTIFICATION, false);
        deliver(message("3"));
        // With the setting off, the message is dropped and nothing is posted.
        assertEquals(0, notifications().size());
    }

    @Test
    public void tappingTheNotificationOpensItsSchemeInTheRunningScreen() throws Exception {
        MainActivity main = main();
        bridge(main).login("kim", "t1");
        deliver(message("3"));

        // The pending intent's saved intent is what the system would start on a tap.
        Intent tap = shadowOf(notifications().getNotification("Ncerptag", ID).contentIntent).getSavedIntent();
        PushActivity push = start(tap);
        // Opening the tap cancels the notification and lowers the badge from 3 to 2.
        assertNull(notifications().getNotification("Ncerptag", ID));
        assertBadge(2);

        Intent forward = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        // Delivered to the running main screen through onNewIntent, which loads the scheme order7
        // under the portal URL.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, forward);
        idle(0);
        assertEquals("https://portal.example/app/mobile/order7", web(main).getLastLoadedUrl());
    }

    @Test
    public void launcherWithASchemeHandsItToTheNextLogin() throws Exception {
        deliver(message("1"));
        Intent launch = launcher().putExtra("scheme", "order7").putExtra("notification.id", ID)
                .setData(Uri.parse("ncerp://open"));
        MainActivity main = main(launch);
        assertEquals("ncerp://open", main.getIntent().getDataString());
        // Launching with notification.id cancels that notification and resets the badge to 0.
        assertNull(notifications().getNotification("Ncerptag", ID));
        assertBadge(0);

        String token = PreferencesManager.getString(PREF_PUSH_KEY);
        bridge(main).login("kim", "t1");
        idle(0);
        // The first login after launch passes the launched scheme as the third argument; the
        // second passes an empty one, so the scheme is used once.
        assertEquals("javascript:app.device.token('kim','" + token + "','order7')", web(main).getLastLoadedUrl());
        bridge(main).login("kim", "t1");
        idle(0);
        assertEquals("javascript:app.device.token('kim','" + token + "','')", web(main).getLastLoadedUrl());
    }

    @Test
    public void thePushTokenIsStoredAndRefreshed() throws Exception {
        start(launcher());
        // Launching stores the current Firebase token as the push key.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferencesManager.getString(PREF_PUSH_KEY));

        // A token refresh event replaces the stored key with the new token.
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertNotEquals(token, PreferencesManager.getString(PREF_PUSH_KEY));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferencesManager.getString(PREF_PUSH_KEY));
    }
}
