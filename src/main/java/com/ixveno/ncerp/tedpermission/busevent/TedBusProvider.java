package com.ixveno.ncerp.tedpermission.busevent;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one bus for permission results. Checks may start on a WebView's JavaBridge thread, so any
 * thread may register and post.
 */
public class TedBusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
