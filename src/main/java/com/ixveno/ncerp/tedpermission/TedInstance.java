/*
 * Collects the settings of one permission request, hands them to TedPermissionActivity through
 * intent extras, and relays the result to the listener. The constructor registers this object on
 * the event bus and fills in default close and confirm texts. Callers set permissions, messages
 * and the listener before calling checkPermissions. When the result event arrives, the listener
 * hears granted or denied and the object unregisters itself, so each instance handles one result.
 */
package com.ixveno.ncerp.tedpermission;

import android.content.Context;
import android.content.Intent;

import com.ixveno.ncerp.R;
import com.ixveno.ncerp.tedpermission.busevent.TedBusProvider;
import com.ixveno.ncerp.tedpermission.busevent.TedPermissionEvent;
import com.squareup.otto.Subscribe;

public class TedInstance {

    public PermissionListener listener;
    public String[] permissions;
    public String rationaleMessage;
    public String denyMessage;
    public String deniedCloseButtonText;
    public boolean hasSettingBtn = true;
    public String rationaleConfirmText;
    public String settingButtonText;

    Context context;

    public TedInstance(Context context) {
        this.context = context;
        TedBusProvider.getInstance().register(this);
        deniedCloseButtonText = context.getString(R.string.close);
        rationaleConfirmText = context.getString(R.string.confirm);
    }

    public Context getContext() {
        return context;
    }

    public void checkPermissions() {
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("rationale_message", rationaleMessage);
        intent.putExtra("deny_message", denyMessage);
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("setting_button", hasSettingBtn);
        intent.putExtra("denied_dialog_close_text", deniedCloseButtonText);
        intent.putExtra("rationale_confirm_text", rationaleConfirmText);
        intent.putExtra("setting_button_text", settingButtonText);
        // NEW_TASK is needed because the stored context may not be an Activity. NO_ANIMATION
        // suppresses the launch transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Subscribe
    public void onPermissionResult(TedPermissionEvent event) {
        if (event.hasPermission()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(event.getDeniedPermissions());
        }
        // Unregistering after the first result stops this instance from reacting to later events.
        // The listener must already be set when the event arrives, or the call above fails.
        TedBusProvider.getInstance().unregister(this);
    }

}
