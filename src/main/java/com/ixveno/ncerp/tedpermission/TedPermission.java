package com.ixveno.ncerp.tedpermission;

import android.content.Context;

/**
 * Holds the settings of a permission check; each check() starts a new request with them.
 */
public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String[] permissions;
    private String denyMessage;

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(int stringRes) {
        this.denyMessage = context.getString(stringRes);
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * A TedInstance unregisters after its first result, so every check gets a new one.
     */
    public void check() {
        TedInstance instance = new TedInstance(context);
        instance.listener = listener;
        instance.permissions = permissions;
        instance.denyMessage = denyMessage;
        instance.checkPermissions();
    }
}
