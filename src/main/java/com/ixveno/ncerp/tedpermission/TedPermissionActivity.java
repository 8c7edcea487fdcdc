/*
 * Runs one permission request from start to end and reports it once. onCreate reads the settings
 * from the starting intent. checkPermissions keeps only the permissions not yet held, then either
 * reports success at once or asks the system, optionally after a rationale dialog. The system's
 * answer reaches onRequestPermissionsResult, which may show a deny dialog; that dialog's settings
 * button leads to the app's details screen and back through onActivityResult. Every path ends in
 * permissionResult, which posts a TedPermissionEvent on the shared bus and finishes without an
 * exit animation.
 */
package com.ixveno.ncerp.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixveno.ncerp.R;
import com.ixveno.ncerp.tedpermission.busevent.TedBusProvider;
import com.ixveno.ncerp.tedpermission.busevent.TedPermissionEvent;

import java.util.ArrayList;

/**
 * Screenless activity that asks for the permissions set by TedInstance.checkPermissions and posts
 * the answer on TedBusProvider's bus.
 */
public class TedPermissionActivity extends Activity {

    /**
     * REQ_CODE_SETTING identifies the return from the settings screen in onActivityResult;
     * REQ_CODE_PERMISSION tags the system request.
     */
    private static final int REQ_CODE_PERMISSION = 10;
    private static final int REQ_CODE_SETTING = 30;

    private String[] permissions;
    private String rationaleMessage;
    private String denyMessage;
    private String packageName;
    private boolean hasSettingButton;
    private String deniedCloseButtonText;
    private String rationaleConfirmText;
    private String settingButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // permissions must be present, since checkPermissions iterates it; the settings button is
        // shown by default when its extra is absent.
        permissions = intent.getStringArrayExtra("permissions");
        rationaleMessage = intent.getStringExtra("rationale_message");
        denyMessage = intent.getStringExtra("deny_message");
        packageName = intent.getStringExtra("package_name");
        hasSettingButton = intent.getBooleanExtra("setting_button", true);
        deniedCloseButtonText = intent.getStringExtra("denied_dialog_close_text");
        rationaleConfirmText = intent.getStringExtra("rationale_confirm_text");
        settingButtonText = intent.getStringExtra("setting_button_text");
        // A missing or empty label falls back to the app's setting string, so the settings button
        // always has text.
        if (TextUtils.isEmpty(settingButtonText)) {
            settingButtonText = getString(R.string.setting);
        }

        checkPermissions(false);
    }

    /**
     * After the settings screen, permissions still missing count as denied.
     */
    private void checkPermissions(boolean fromSetting) {
        // Only permissions not already granted go on; with two asked and one held, only the other
        // is requested.
        final ArrayList<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        if (needPermissions.isEmpty()) {
            permissionResult(null);
        } else if (fromSetting) {
            permissionResult(needPermissions);
        } else if (!TextUtils.isEmpty(rationaleMessage)) {
            // The dialog cannot be cancelled by back or an outside touch, and its only button
            // continues to the system request, so the rationale never ends the flow by itself.
            new AlertDialog.Builder(this)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(rationaleConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(needPermissions);
                        }
                    })
                    .show();
        } else {
            requestPermissions(needPermissions);
        }
    }

    private void requestPermissions(ArrayList<String> needPermissions) {
        // The answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                needPermissions.toArray(new String[needPermissions.size()]), REQ_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays, and any result other than granted
        // counts as denied; [CALL_PHONE] with [PERMISSION_DENIED] gives a denied list of one.
        final ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.isEmpty()) {
            permissionResult(null);
        } else if (TextUtils.isEmpty(denyMessage)) {
            permissionResult(deniedPermissions);
        } else {
            showPermissionDenyDialog(deniedPermissions);
        }
    }

    private void showPermissionDenyDialog(final ArrayList<String> deniedPermissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(denyMessage)
                .setCancelable(false)
                .setNegativeButton(deniedCloseButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionResult(deniedPermissions);
                    }
                });
        // The negative button always reports the denial. The settings button is added only when
        // the starter allowed it, and then the result waits until the settings screen returns.
        if (hasSettingButton) {
            builder.setPositiveButton(settingButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + packageName));
                    startActivityForResult(intent, REQ_CODE_SETTING);
                }
            });
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, because leaving settings with back yields
        // RESULT_CANCELED; the grant state is read afresh either way.
        if (requestCode == REQ_CODE_SETTING) {
            checkPermissions(true);
        }
    }

    /**
     * Null denied permissions mean all were granted.
     */
    private void permissionResult(ArrayList<String> deniedPermissions) {
        // The flag is true exactly when the list is null, and an empty list never arrives here
        // because both callers pass null instead.
        TedBusProvider.getInstance().post(new TedPermissionEvent(deniedPermissions == null, deniedPermissions));
        finish();
        // Zero animations close the screenless activity without a visible transition.
        overridePendingTransition(0, 0);
    }
}
