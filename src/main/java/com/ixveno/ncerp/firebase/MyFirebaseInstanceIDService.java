/*
 * Keeps the device's current Firebase push token in preferences under "push_key". The
 * token-refresh callback stores the newly fetched token. updatePushToken stores a token it is
 * given only when that token is non-null and differs from the stored one.
 */
package com.ixveno.ncerp.firebase;

import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.util.MyLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        MyLog.d(TAG, "onTokenRefresh()");

        PreferencesManager.addParameter("push_key", FirebaseInstanceId.getInstance().getToken());
    }

    public static void updatePushToken(String token) {
        MyLog.d(TAG, "updatePushToken : " + token);

        if (token == null || token.equals(PreferencesManager.getString("push_key", "")))
            return;

        PreferencesManager.addParameter("push_key", token);
    }
}
