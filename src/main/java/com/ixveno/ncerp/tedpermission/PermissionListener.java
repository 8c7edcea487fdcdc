/*
 * Outcome of a permission request: granted, or the list of denied permissions.
 */
package com.ixveno.ncerp.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
