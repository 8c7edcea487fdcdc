/*
 * Stand-in for Firebase's RemoteMessage: a push message read from the extras of the intent that
 * delivered it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /**
     * The extras that are not metadata (google.*, from, collapse_key).
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.startsWith("google.") && !key.equals("from") && !key.equals("collapse_key")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    public String getMessageId() {
        return extras.getString("google.message_id");
    }

    public long getSentTime() {
        Object sentTime = extras.get("google.sent_time");
        return sentTime == null ? 0 : Long.parseLong(sentTime.toString());
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public String getCollapseKey() {
        return extras.getString("collapse_key");
    }
}
