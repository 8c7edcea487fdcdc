/*
 * Static wrapper over the app's default SharedPreferences. init, called from
 * MyApplication.onCreate, stores the context and preferences in static fields and writes the app
 * version and a fresh random session id. Every other method reads those fields. Writes go through
 * addParameter, which picks the typed putter by the value's class. Each getter falls back to its
 * default while the manager is uninitialized or after release.
 */
package com.ixveno.ncerp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixveno.ncerp.util.MyUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PreferencesManager {
    private static Context mContext;
    private static SharedPreferences mPreferences;
    public static final String PREF_SET_AUTOLOGIN = "pref_set_autologin";
    public static final String PREF_SET_NOTIFICATION = "pref_set_notification";
    public static final String PREF_USER_ID = "pref_user_id";
    public static final String PREF_USER_TOKEN = "pref_user_token";
    public static final String PREF_SAVE_ID = "pref_save_id";
    public static final String PREF_SELECT_URL = "pref_select_url";
    public static final String PREF_SESSION_ID = "session_id";
    public static final String PREF_APP_VERSION_NAME = "app_version_name";
    public static final String PREF_PUSH_KEY = "push_key";
    public static final String PREF_BADGE_COUNT = "pref_save_badge";

    /**
     * Each construction replaces both static fields and starts a new session id, so calling init
     * twice in one process changes PREF_SESSION_ID.
     */
    private PreferencesManager(Context context) {
        PreferencesManager.mContext = context;
        PreferencesManager.mPreferences =
                PreferenceManager.getDefaultSharedPreferences(PreferencesManager.mContext);
        addParameter(PREF_APP_VERSION_NAME, MyUtil.getAppVersionName(mContext));
        addParameter(PREF_SESSION_ID, UUID.randomUUID().toString());
    }

    /**
     * After release, getters return their defaults and removals do nothing. addParameter then
     * looks up preferences with a null context, which fails inside its try, so the value is
     * dropped.
     */
    public static void release() {
        mContext = null;
        mPreferences = null;
    }

    public static void init(Context context) {
        new PreferencesManager(context);
    }

    /**
     * Builds only when either field is missing, so the current session id is otherwise kept.
     */
    public static void initIfNeeded(Context context) {
        if (mContext == null || mPreferences == null) {
            new PreferencesManager(context);
        }
    }


    /**
     * Double, Long and Float are checked before the general Number case. Integer, Short and Byte
     * therefore go to putInt, and other Number types are cut to int by intValue. Any other
     * non-null value is stored through toString, and a null value throws inside the try, so
     * nothing is written. Reads must match the stored type: a value saved through putInt, read
     * with getLong, throws ClassCastException.
     */
    public static void addParameter(String key, Object value) {
        try {
            if (mPreferences == null) {
                mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            if (value instanceof Double) {
                // A Double is kept as its raw bit pattern in a long, and getDouble turns it back,
                // so 1.5 reads back as 1.5. getLong on the same key returns the bits, not 1.
                editor.putLong(key, Double.doubleToRawLongBits((double) value));
            } else if (value instanceof Long) {
                editor.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Number) {
                editor.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean) value);
            } else {
                editor.putString(key, value.toString());
            }
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // read right after this already sees the new value.
            editor.apply();
        } catch (Exception e) {
        }

    }

    public static void removeParameter(String key) {
        if (mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(key);
        editor.apply();
    }


    /**
     * Collects every removal in one editor so that a single apply clears the store. An empty store
     * returns early.
     */
    public static void removeAllParameters() {
        if (mPreferences == null) {
            return;
        }
        Map<String, ?> map = mPreferences.getAll();
        if (map == null || map.size() < 1) {
            return;
        }

        Set<String> keys = map.keySet();
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Removes only the keys that start with the given text and keeps the rest. With "pref_",
     * pref_user_id and pref_save_badge are removed, while session_id and push_key stay.
     */
    public static void removeAllParameters(String shouldNotRemovePrefix) {
        if (mPreferences == null) {
            return;
        }
        Map<String, ?> map = mPreferences.getAll();
        if (map == null || map.size() < 1) {
            return;
        }

        Set<String> keys = map.keySet();
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String key : keys
                ) {
            if (!key.startsWith(shouldNotRemovePrefix)) {
                continue;
            }
            editor.remove(key);
        }
        editor.apply();
    }


    /**
     * Keeps keys equal to an entry of the list and removes all others. The match is exact, so a
     * list holding push_key keeps push_key but not push_key_old.
     */
    public static void removeAllParameters(ArrayList<String> shouldNotRemovePrefixInList) {
        if (mPreferences == null) {
            return;
        }
        Map<String, ?> map = mPreferences.getAll();
        if (map == null || map.size() < 1) {
            return;
        }
        Set<String> keys = map.keySet();
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String key : keys
                ) {
            if (shouldNotRemovePrefixInList.contains(key)) {
                continue;
            }
            editor.remove(key);
        }
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        if (null == mPreferences) {
            return defaultValue;
        }
        return mPreferences.getString(key, defaultValue);
    }


    /**
     * Returns null, not an empty string, when the key is missing or the manager is uninitialized.
     */
    public static String getString(String key) {
        if (null == mPreferences) {
            return null;
        }
        return mPreferences.getString(key, null);
    }


    public static boolean getBoolean(String key, boolean defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        return mPreferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Unlike getBoolean, a missing key or an uninitialized manager yields true, which is why the
     * notification switch starts on.
     */
    public static boolean getBooleanByTrue(String key) {
        if (mPreferences == null) {
            return true;
        }
        return mPreferences.getBoolean(key, true);
    }

    public static long getLong(String key, long defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        return mPreferences.getLong(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        // The default goes through the same bit encoding, so a missing key returns defaultValue
        // unchanged.
        return Double.longBitsToDouble(mPreferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static long getLong(String key) {
        if (mPreferences == null) {
            return 0;
        }
        return mPreferences.getLong(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        return mPreferences.getInt(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        return mPreferences.getFloat(key, defaultValue);
    }


}
