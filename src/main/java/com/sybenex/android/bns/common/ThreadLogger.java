/*
 * Writes verbose Android log lines tagged with a class name, each marked with whether the call ran
 * on the main Looper's thread.
 */
package com.sybenex.android.bns.common;

import android.os.Looper;
import android.util.Log;

public class ThreadLogger {

    public static void logCallerMessage(Object object, String strText) {

        try {
            StringBuffer sb = new StringBuffer();
            // Frames 5 and 3 are fixed offsets from the top of the current stack trace, whose
            // layout depends on the runtime; a shorter stack throws ArrayIndexOutOfBoundsException
            // and a null object throws NullPointerException, both caught below.
            sb.append("call method : ")
                    .append(Thread.currentThread().getStackTrace()[5].getMethodName())
                    .append("/").append(Thread.currentThread().getStackTrace()[3].getMethodName()).append("/")
                    .append(Thread.currentThread().getStackTrace()[3].getLineNumber())
                    .append(" | ThreadName is ") .append(Thread.currentThread().getName())
                    .append(" | message : ")
                    .append(strText);

            logWithThread(object.getClass().getName().trim(), sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("ThreadUtils", "Test Utils Error!!! : " + e.getMessage());
        }
    }

    public static void logWithThread(String tag, String message) {
        // A thread without a Looper gets null here, so it is reported as another thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.v(tag, message + " | Now is UI Thread");
        } else {
            Log.v(tag, message + " | Now is other Thread");
        }
    }
}
