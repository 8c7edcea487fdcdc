/*
 * Exposes the app's cloud-to-device messaging permission name as a string constant.
 */
package com.ixveno.ncerp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixveno.ncerp.permission.C2D_MESSAGE";
    }
}
