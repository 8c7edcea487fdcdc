/*
 * Result of one permission request as TedPermissionActivity posts it: hasPermission is true when
 * all were granted, and the denied list is then null.
 */
package com.ixveno.ncerp.tedpermission.busevent;

import java.util.ArrayList;

public class TedPermissionEvent {

    private final boolean permission;
    private final ArrayList<String> deniedPermissions;

    public TedPermissionEvent(boolean permission, ArrayList<String> deniedPermissions) {
        this.permission = permission;
        this.deniedPermissions = deniedPermissions;
    }

    public boolean hasPermission() {
        return permission;
    }

    public ArrayList<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
