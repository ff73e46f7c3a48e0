/*
 * Debug logging under one fixed tag; a null message is logged as the text "null".
 */
package com.norravik.myopenvpn.common;

import android.util.Log;

public class MyLog {
    private static final String TAG = "MyOpenVPN";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
