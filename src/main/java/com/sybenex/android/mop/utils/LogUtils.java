/*
 * Wraps android.util.Log so every tag carries the "MOP:" prefix and null messages are logged as
 * empty text. Warning-level calls (force, w) and error-level calls (e) always write. i, v, d, n,
 * println, showToast, printMethodLog and getStackTraceString only act when NcMobileSdk.LOG is
 * true. Overloads taking format arguments run String.format first, and if formatting throws, the
 * failure is logged through e under this class's own tag. n writes at error level, and its
 * one-argument form derives the tag from the calling class.
 */
package com.sybenex.android.mop.utils;

import android.util.Log;
import android.widget.Toast;

import com.sybenex.android.mop.NcMobileSdk;

public class LogUtils {
    private static final String PREFIX = "MOP:";

    private static final String TAG = LogUtils.class.getSimpleName();
    /**
     * A single toast is reused across showToast calls, so a new debug message replaces the text of
     * the one on screen instead of queuing another toast.
     */
    private static Toast mToast;

    /**
     * All members are static, so the constructor is private and no instances are made.
     */
    private LogUtils(){

    }

    /**
     * Same output as w: force writes at warning level whatever NcMobileSdk.LOG is. A null msg
     * makes String.format throw, and that exception is caught and logged rather than propagated.
     */
    public static void force(String tag, String msg, Object... args) {
        try {
            Log.w(PREFIX + tag, String.format(msg, args));
        } catch (Exception e) {
            // With a Throwable as the third argument, overload resolution picks e(String, String,
            // Throwable) over the varargs form, so this fallback does not format again and cannot
            // recurse.
            e(TAG, "Exception : ", e);
        }
    }

    public static void force(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        Log.w(PREFIX + tag, msg);
    }

    public static void force(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "";
        }
        Log.w(PREFIX + tag, msg, tr);
    }

    public static void force(String tag, Throwable tr) {
        Log.w(PREFIX + tag, tr);
    }

    public static void w(String tag, String msg, Object... args) {
        try {
            Log.w(PREFIX + tag, String.format(msg, args));
        } catch (Exception e) {
            e(TAG, "Exception : ", e);
        }
    }

    public static void w(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "";
        }
        Log.w(PREFIX + tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(PREFIX + tag, tr);
    }

    public static void i(String tag, String msg, Object... args) {
        if (NcMobileSdk.LOG) {
            try {
                Log.i(PREFIX + tag, String.format(msg, args));
            } catch (Exception e) {
                e(TAG, "Exception : ", e);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.i(PREFIX + tag, msg, tr);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (NcMobileSdk.LOG) {
            try {
                Log.v(PREFIX + tag, String.format(msg, args));
            } catch (Exception e) {
                e(TAG, "Exception : ", e);
            }
        }
    }

    public static void v(String tag, String msg) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.v(PREFIX + tag, msg, tr);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (NcMobileSdk.LOG) {
            try {
                Log.d(PREFIX + tag, String.format(msg, args));
            } catch (Exception e) {
                e(TAG, "Exception : ", e);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.d(PREFIX + tag, msg, tr);
        }
    }

    /**
     * The tag is computed from the stack, so a caller in class com.x.Foo logs under "MOP:Foo".
     */
    public static void n(String msg) {
        n(getTag(), msg);
    }

    /**
     * Writes at error level but, unlike e, only when NcMobileSdk.LOG is true.
     */
    public static void n(String tag, String msg, Object... args) {
        if (NcMobileSdk.LOG) {
            try {
                Log.e(PREFIX + tag, String.format(msg, args));
            } catch (Exception e) {
                e(TAG, "Exception : ", e);
            }
        }
    }

    public static void n(String tag, String msg) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.e(PREFIX + tag, msg);
        }
    }

    public static void n(String tag, String msg, Throwable tr) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.e(PREFIX + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        try {
            Log.e(PREFIX + tag, String.format(msg, args));
        } catch (Exception e) {
            e(TAG, "Exception : ", e);
        }
    }

    public static void e(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "";
        }
        Log.e(PREFIX + tag, msg, tr);
    }

    /**
     * Returns an empty string when logging is off, so callers can embed the result without
     * checking the flag.
     */
    public static String getStackTraceString(Throwable tr) {
        return NcMobileSdk.LOG ? Log.getStackTraceString(tr) : "";
    }

    /**
     * priority goes straight to Log.println, for example Log.DEBUG or Log.ERROR.
     */
    public static void println(int priority, String tag, String msg) {
        if (NcMobileSdk.LOG) {
            if (msg == null) {
                msg = "";
            }
            Log.println(priority, PREFIX + tag, msg);
        }
    }

    /**
     * Shows "[Debug] : " plus msg as a short toast on the SDK's application context. Any exception
     * while creating or showing the toast is logged together with msg instead of thrown.
     */
    public static void showToast(String msg) {
        try {
            if (NcMobileSdk.LOG) {
                String debugMsg = "[Debug] : " + msg;
                if (mToast == null) {
                    mToast = Toast.makeText(NcMobileSdk.getApplicationContext(), debugMsg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(debugMsg);
                }
                mToast.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't show debug message!" + "\n[NcLog] : " + msg + "\nCause : ", e);
        }
    }

    /**
     * 호출 함수명 및 라인번호 출력
     */
    public static void printMethodLog(String tag) {
        if (NcMobileSdk.LOG) {
            // Index 0 of a new Throwable's stack is this method itself, so index 1 is the method
            // that called printMethodLog.
            StackTraceElement[] ste = new Throwable().getStackTrace();
            if (ste.length >= 2) {
                StackTraceElement currentStackTrace = ste[1];
                // The file name is followed directly by the line number, giving for example
                // "com.x.Foo.bar(Foo.java42) : start...".
                String log = currentStackTrace.getClassName()
                        + "."
                        + currentStackTrace.getMethodName()
                        + "("
                        + currentStackTrace.getFileName()
                        + currentStackTrace.getLineNumber()
                        + ")"
                        + " : start...";

                // Unlike the other helpers, this logs under the tag as given, without the "MOP:"
                // prefix.
                Log.d(tag, log);
            }
        }
    }

    /**
     * Stack index 0 is getTag, 1 is n(String) and 2 is the code that called n. The class name is
     * cut after its last dot, or kept whole if it has none. The tag stays empty if the stack is
     * too short or reading it fails.
     */
    private static String getTag() {
        String tag = "";

        try {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            if (ste.length >= 3) {
                StackTraceElement currentStackTrace = ste[2];
                int pos = currentStackTrace.getClassName().lastIndexOf(".");
                tag = currentStackTrace.getClassName().substring(pos + 1);
            }
        } catch (Exception e) {
            Log.w(TAG, "[NcLog][" + e + "]", e);
        }

        return tag;
    }
}
