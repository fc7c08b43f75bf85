/*
 * Holds permission name strings as constants, two platform permissions plus one app-specific
 * push-message permission, for lookup in code.
 */
package com.belvoro.university;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_MOCK_LOCATION=
                "android.permission.ACCESS_MOCK_LOCATION";
        public static final String CAMERA="android.permission.CAMERA";
        public static final String JPUSH_MESSAGE="com.belvoro.university.permission.JPUSH_MESSAGE";
    }
}
