/*
 * Writes plug-in debug messages to Android's info log under tag Debug.
 */
package com.evsanex.android.device;

import android.util.Log;

public class DebugLog {

    public static void print(String m) {
        Log.i("Debug",m);
    }
}
