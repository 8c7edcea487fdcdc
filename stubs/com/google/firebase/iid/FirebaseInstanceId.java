/*
 * Stand-in for Firebase's FirebaseInstanceId, which gets its token from Google's servers: the
 * token is made at random once and kept until a refresh makes a new one.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            refreshToken();
        }
        return token;
    }

    synchronized void refreshToken() {
        token = UUID.randomUUID().toString().replace("-", "");
    }
}
