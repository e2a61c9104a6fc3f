package b.a.a.a;

import android.util.Log;

/**
 * The community SDK's logger: log writes at verbose level (throwables at error level), debug at debug
 * level, info at info level. Off until setEnableLog turns it on.
 */
public class LogUtil {
    private static boolean enabled = false;
    private static String tag = "Nc2Sdk";

    public static void setEnableLog(boolean enable, String logTag) {
        enabled = enable;
        tag = logTag;
    }

    public static void log(Object msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void log(Throwable t) {
        if (enabled) Log.e(tag, String.valueOf(t), t);
    }

    public static void log(String msg, Throwable t) {
        if (enabled) Log.e(tag, msg, t);
    }

    public static void debug(Object msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String logTag, String msg) {
        if (enabled) Log.d(logTag, msg);
    }

    public static void info(Object msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String logTag, String msg) {
        if (enabled) Log.i(logTag, msg);
    }
}
