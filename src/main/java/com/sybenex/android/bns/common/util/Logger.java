/*
 * Sends a message at error level to logcat, to FileLogger, to both or to neither, as the two
 * static flags decide.
 */
package com.sybenex.android.bns.common.util;

import android.util.Log;

public class Logger {
    private static String packageName = "com.sybenex.android";
    private static boolean logToLogcat = false;
    private static boolean logToFile = false;

    static public void log(String tag, String msg){
        if(logToLogcat) {
            Log.e(tag, msg);
        }

        if(logToFile) {
            FileLogger.getInstance().error(tag, msg);
        }
    }
}
