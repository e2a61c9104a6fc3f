package b.a.a.a;

import android.util.Log;

/**
 * The community SDK's logger: a logs (throwables at error level), b debugs, c informs. Off until
 * setEnableLog turns it on.
 */
public class c_2 {
    private static boolean enabled = false;
    private static String tag = "Nc2Sdk";

    public static void setEnableLog(boolean enable, String logTag) {
        enabled = enable;
        tag = logTag;
    }

    public static void a(Object msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void a(Throwable t) {
        if (enabled) Log.e(tag, String.valueOf(t), t);
    }

    public static void a(String msg, Throwable t) {
        if (enabled) Log.e(tag, msg, t);
    }

    public static void b(Object msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void b(String logTag, String msg) {
        if (enabled) Log.d(logTag, msg);
    }

    public static void c(Object msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void c(String logTag, String msg) {
        if (enabled) Log.i(logTag, msg);
    }
}
