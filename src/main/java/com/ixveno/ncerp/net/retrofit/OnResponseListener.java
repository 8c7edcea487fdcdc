/*
 * Default IResult implementation that only logs each callback under one tag: preparation, the
 * success list with its first item, and the error code with the throwable's message. Subclasses
 * can override only the callbacks they need.
 */
package com.ixveno.ncerp.net.retrofit;

import android.util.Log;

import java.util.List;

public class OnResponseListener<T> implements RequestCall.IResult<T> {

    private static final String TAG = "ncerp_api";

    @Override
    public void onPrepared() {
        Log.d(TAG, "NetResponseListener onPrepared() called...");
    }

    @Override
    public void onSuccess(List<T> result, T firstResult) {
        Log.d(TAG, "NetResponseListener onSuccess() result : " + result);
        Log.d(TAG, "NetResponseListener onSuccess() firstResult : " + firstResult);
    }

    @Override
    public void onError(int errorCode, Throwable t) {
        Log.d(TAG, "NetResponseListener onError() errorCode : " + errorCode);
        Log.d(TAG, "NetResponseListener onError() Throwable : " + t.getMessage());
    }
}
