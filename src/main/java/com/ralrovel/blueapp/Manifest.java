/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.ralrovel.blueapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ralrovel.blueapp.permission.JPUSH_MESSAGE";
    }
}
