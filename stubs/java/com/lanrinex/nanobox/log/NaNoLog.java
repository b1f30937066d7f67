// Stand-in for the NaNo host framework's NaNoLog (writes to logcat).
package com.lanrinex.nanobox.log;

import android.util.Log;

public class NaNoLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
