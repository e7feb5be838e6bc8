/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.util;

/**
 * Writes to Android's log under one tag.
 */
public class Log {
    private static final String TAG = "Reader";

    public static void log(String format, Object... args) {
        android.util.Log.d(TAG, String.format(format, args));
    }

    public void v(String message) {
        android.util.Log.v(TAG, message);
    }

    public void w(String message) {
        android.util.Log.w(TAG, message);
    }
}
