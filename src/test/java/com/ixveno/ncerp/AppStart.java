/*
 * Drives a launch the way a user sees it: first the launcher screen, then the screen it opens
 * three seconds later. For each screen it prints the class name, plus the WebView's last URL and
 * headers when there is one. It also writes a PNG of the decor view into target, named after the
 * activity's simple class name.
 */
package com.ixveno.ncerp;

import static com.ixveno.ncerp.Launch.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

/**
 * Starts the app on its host, Robolectric, as a launcher does: mvn test -Dtest=AppStart.
 * It is left out of the default test run (its name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void launch() throws Exception {
        Activity splash = show(start(launcher()));
        // Three simulated seconds let the splash start its next screen before next picks it up.
        idle(3000);
        show(next(splash));
    }

    private static Activity show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("screen: " + activity.getClass().getName());
        if (activity.findViewById(R.id.webview_) != null) {
            ShadowWebView web = web(activity);
            System.out.println("  url: " + web.getLastLoadedUrl() + " headers: " + web.getLastAdditionalHttpHeaders());
        }
        View view = activity.getWindow().getDecorView();
        // Native graphics mode lets the view draw real pixels into this bitmap, which has the
        // laid-out decor view's size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String file = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
        return activity;
    }
}
