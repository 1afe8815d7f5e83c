/*
 * Writes debug and error lines to the Android log, all under the tag TapBootstrap.
 */
package com.tapsdk.bootstrap.utils;

import android.util.Log;

public class BootstrapLogger {
    private static final String TAG = "TapBootstrap";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
