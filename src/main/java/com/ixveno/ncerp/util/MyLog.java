/*
 * Both helpers pass the message through String.valueOf, so a null message is logged as the text
 * null instead of reaching Log as null.
 */
package com.ixveno.ncerp.util;

import android.util.Log;

import com.ixveno.ncerp.app.MyConstant;

/**
 * Writes to android.util.Log only while MyConstant.IS_LOG is on.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        if (MyConstant.IS_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (MyConstant.IS_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
