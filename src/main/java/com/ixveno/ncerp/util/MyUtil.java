/*
 * Static helpers for the app version, null and empty checks, and the launcher badge. The badge
 * count is kept in PreferencesManager under PREF_BADGE_COUNT. addBadge stores a count and then
 * broadcasts it through setBadge, and getBadge reads it back with 0 when none is stored.
 */
package com.ixveno.ncerp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.app.PreferencesManager;

public class MyUtil {

    private static final String TAG = "MyUtil";

    public static String getAppVersionName(Context context) {
        try {
            // A failed lookup is logged and yields an empty string instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(TAG, e.getMessage());
            return "";
        }
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static int getBadge(Context context) {
        return PreferencesManager.getInt(PreferencesManager.PREF_BADGE_COUNT, 0);
    }

    /**
     * Sends the launcher's badge broadcast with the count for the launcher activity.
     */
    public static void setBadge(Context context, int count) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent(MyConstant.INTENT_UPDATE_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // Without a launch intent the class name extra is left out, and only the count and package
        // are sent.
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Stores the count as the badge and shows it.
     */
    public static void addBadge(Context context, int count) {
        // The count is stored before the broadcast, so a later getBadge reads the value just
        // shown.
        PreferencesManager.addParameter(PreferencesManager.PREF_BADGE_COUNT, count);
        setBadge(context, count);
    }
}
