/*
 * Logs debug and error messages to Logcat under one tag; String.valueOf turns a null message into
 * "null".
 */
package com.lannolio.hajiriapplication.Utils;

import android.util.Log;

/**
 * Logcat shortcuts with one fixed tag.
 */
public class MyLog {

    private static final String TAG = "Hajiri";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
