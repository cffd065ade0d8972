/*
 * Passes a debug message and its throwable straight to Android's Log.d.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

/**
 * The app's logging helper.
 */
public class LogHelper {

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
