/*
 * Shared constants for the app: timings in milliseconds, keys for intent extras and broadcast
 * actions, handler message codes, Y/N flag strings, the text charset and a default server URL.
 */
package com.ixveno.ncerp.app;

public class MyConstant {
    public static final boolean IS_LOG = false;

    /**
     * These timings are in milliseconds, so 2000 is two seconds.
     */
    public static final int DEFAULT_INTERNAL_IM_MILLIS = 2000;
    public static final int DEFAULT_SPLASH_DURATION = 2000;
    public static final int ONE_SECOND = 1000;


    //================================================
    // push extra
    //================================================
    public static final String EXTRA_PUSH_TOKEN = "extra_push_token";
    /**
     * PushActivity stores a PushBean under this key, while SettingActivity reads a UserBean from
     * it, so the value type depends on which screen receives the intent.
     */
    public static final String EXTRA_SCHEME = "extra_scheme";
    /**
     * Notifications are cancelled by this tag together with their id.
     */
    public static final String PUSH_TAG = "Ncerptag";
    public static final String INTENT_UPDATE_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    //================================================
    // handler
    //================================================
    public static final int SHOW_PROGRESS = 101;
    /**
     * The codes 101 to 104 are distinct, so a single handler can switch on them.
     */
    public static final int HIDE_PROGRESS = 102;
    public static final int LOAD_URL = 103;
    public static final int JAVASCRIPT = 104;

    //================================================
    // prefs, other boolean
    //================================================
    public static final String IS_TRUE = "Y";
    /**
     * Y and N are the string forms of true and false.
     */
    public static final String IS_FALSE = "N";
    public static final String PROTOCOL_CHARSET = "UTF-8";
    public static final String DEFAULT_URL = "http://server.example/mobile/";
    //================================================
    // Broadcast
    //================================================

    public static final String INTENT_ACTION_PUSH = "com.ixveno.ncerp.NOTIFICATION_INTENT";
    public static final String INTENT_ACTION_TOKEN_REFRESH = "Action.Intent.Push.TokenRefresh";
}
