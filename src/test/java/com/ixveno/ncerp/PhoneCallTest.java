/*
 * Tests placing phone calls through the permission flow. Each call, whether from a tel: link or
 * the bridge's call method, starts TedPermissionActivity. The tests check that this activity
 * finishes and which ACTION_CALL intent, if any, MainActivity started afterwards. They cover
 * granted, denied and granted-in-settings paths; the last answers the settings request with a
 * cancelled result after granting.
 */
package com.ixveno.ncerp;

import static android.Manifest.permission.CALL_PHONE;
import static com.ixveno.ncerp.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.ixveno.ncerp.activity.MainActivity;
import com.ixveno.ncerp.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

    /** The number of the call that was placed since the last look, or null. */
    private static String placedCall(MainActivity main) {
        String tel = null;
        // Drains every started intent and keeps the data of the last ACTION_CALL one, so later
        // checks see only newer launches.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(started.getAction())) {
                tel = started.getDataString();
            }
        }
        return tel;
    }

    private static void assertCall(MainActivity main, String tel) throws Exception {
        TedPermissionActivity ask = next(main);
        // The permission screen finishes itself once it has posted its result.
        assertTrue(ask.isFinishing());
        assertEquals(tel, placedCall(main));
    }

    @Test
    public void grantedCallsArePlacedEveryTime() throws Exception {
        // Granting before launch means the permission screen finds nothing missing and reports at
        // once, with no system request.
        shadowOf(app()).grantPermissions(CALL_PHONE);
        MainActivity main = main();
        WebView webView = main.findViewById(R.id.webview_);

        assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0212345678"));
        assertCall(main, "tel:0212345678");

        // A real WebView calls the bridge on its own thread.
        Thread javaBridge = new Thread(() -> bridge(main).call("0101112222"));
        javaBridge.start();
        // join makes the call complete before the assertions read the started intents.
        javaBridge.join();
        assertCall(main, "tel:0101112222");
    }

    /** Denies the request that the activity made and returns the dialog it then shows. */
    private static AlertDialog deny(TedPermissionActivity ask) {
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[] {CALL_PHONE}, request.requestedPermissions);
        // Answers as the system would, with the recorded code and permissions and a single denial.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deniedCallShowsTheSettingsDialogAndPlacesNoCall() throws Exception {
        MainActivity main = main();
        bridge(main).call("0212345678");
        TedPermissionActivity ask = next(main);

        AlertDialog dialog = deny(ask);
        // The message shows that a deny message was set, which is what makes a dialog appear
        // instead of an immediate result.
        assertEquals(main.getString(R.string.call_permission_again), shadowOf(dialog).getMessage());
        assertEquals(main.getString(R.string.setting), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The negative button reports the denial, so the permission screen closes and no call
        // intent follows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);

        assertTrue(ask.isFinishing());
        assertNull(placedCall(main));
    }

    @Test
    public void aPermissionGrantedInTheSettingsPlacesTheCall() throws Exception {
        MainActivity main = main();
        bridge(main).call("0212345678");
        TedPermissionActivity ask = next(main);
        deny(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // The settings screen was opened for a result, which is how the activity re-checks
        // afterwards.
        Intent settings = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ixveno.ncerp", settings.getDataString());
        shadowOf(app()).grantPermissions(CALL_PHONE);
        // A cancelled result is what leaving settings with back gives; the re-check finds the
        // permission now held.
        shadowOf(ask).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertTrue(ask.isFinishing());
        assertEquals("tel:0212345678", placedCall(main));
    }
}
