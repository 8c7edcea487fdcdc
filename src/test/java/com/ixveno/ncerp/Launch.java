/*
 * Shared helpers for the Robolectric tests, all driven on the main looper. start resolves an
 * intent through the package manager to its activity class, builds it with setup and drains
 * pending main-thread work. next starts whatever an activity last launched, and main walks from
 * the launcher splash to MainActivity. deliver does the same for services, while web and bridge
 * reach the WebView's shadow and the interface the page sees as Android.
 */
package com.ixveno.ncerp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.webkit.WebView;

import com.ixveno.ncerp.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Starts screens and services the way the app and the system do: resolved through the manifest.
 */
final class Launch {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        // Advances the looper clock by the given time and runs each task due by then; idle(0) runs
        // only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        String name = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup takes the activity through create, start, resume and on to visible.
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
        idle(0);
        return activity;
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The launcher activity started with the given intent, then the screen its splash opens. */
    static MainActivity main(Intent launch) throws Exception {
        Activity intro = start(launch);
        // Two simulated seconds let the splash start the next screen before next reads it.
        idle(2000);
        return next(intro);
    }

    static MainActivity main() throws Exception {
        return main(launcher());
    }

    /** A started intent, as Firebase delivers it, to the service the manifest names for it. */
    @SuppressWarnings("unchecked")
    static void deliver(Intent event) throws Exception {
        // Setting the package limits the service lookup to this app.
        event.setPackage(app().getPackageName());
        String name = app().getPackageManager().resolveService(event, 0).serviceInfo.name;
        // The service is created and then given the intent as a started command, with flags 0 and
        // start id 1.
        Robolectric.buildService((Class<Service>) Class.forName(name), event).create().startCommand(0, 1);
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_));
    }

    static MainActivity.WebAppInterface bridge(MainActivity main) {
        return (MainActivity.WebAppInterface) web(main).getJavascriptInterface("Android");
    }
}
