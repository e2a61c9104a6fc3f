/*
 * Static helpers for an Android SDK: screen orientation, the soft keyboard, timestamp parsing and
 * display, toasts, alert and progress dialogs, a storage-permission check, and file copying. The
 * class keeps no state, so its methods can be called in any order. Some calls chain: the timeline
 * formatter uses the two plain date formatters for anything older than a day, most `alert`
 * overloads pass through the neutral-button overload, and the file `copy` opens buffered streams
 * and hands them to the stream `copy`, which closes both. SDK strings are looked up by name
 * through `RFinder.string`, and the timeline text also reads them from `Nc2Sdk.getApp()`.
 */
package com.sybenex.nc2sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.util.RFinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class _Nc2Utils {
    /**
     * True only for rotations of 90 or 270 degrees. Rotation is measured from the display's
     * natural orientation, not taken from the configuration's orientation. The display is queried
     * twice, once for each test.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90 ||
                activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270;
    }

    /**
     * The sensor-landscape mode still lets the sensor flip between the two landscape directions.
     * `unlockOrientation` undoes this lock.
     */
    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * UNSPECIFIED hands the choice of orientation back to the system, which clears a lock set by
     * either method above.
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the hide request
     * to apply to it.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to keep the keyboard open until it is hidden
        // explicitly, for example through `hideSoftKeyboard`.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Parses an ISO-like text such as 2020-01-02T03:04:05.678Z. It returns 0 when parsing fails,
     * so callers cannot tell a failure from the epoch.
     */
    public static long timestampToMillisec(String timestamp) {
        // The trailing Z is a quoted literal here, so the text carries no offset and the zone set
        // below decides the result.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        long result = 0;
        try {
            // The zone ID is built from the default locale's string. `TimeZone.getTimeZone` falls
            // back to GMT for any ID it does not recognise.
            format.setTimeZone(TimeZone.getTimeZone(Locale.getDefault().toString()));
            Date createdDate = format.parse(timestamp);
            result = createdDate.getTime();
        } catch (ParseException e) {
            LogUtil.log(e);
        }

        return result;
    }

    /**
     * Tries two patterns in turn. If both fail, it prints the second error and returns 0.
     */
    public static long searchtimestampToMillisec(String timestamp) {
        long result = 0;
        try {
            // An unquoted Z reads a numeric RFC 822 offset such as +0900, so a text that carries
            // an offset is converted by that offset and not by the device zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            format.setTimeZone(TimeZone.getDefault());
            Date createdDate = format.parse(timestamp);
            result = createdDate.getTime();
        } catch (ParseException e) {
            try {
                // The fallback pattern has no milliseconds and no offset, for example 2020-01-02
                // 03:04:05, and is read in the device's default zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getDefault());
                Date createdDate = format.parse(timestamp);
                result = createdDate.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }

    public static String getDisplayCreatedTimeNormalType(long timeMillis) {
        Date createdDate = new Date(timeMillis);
        // Uses the default locale and default time zone, so the same millisecond value can print
        // differently on different devices.
        SimpleDateFormat format = new SimpleDateFormat("yyyy. MM. dd. HH:mm");
        return format.format(createdDate);
    }

    public static String getDisplayCreatedTimeNoTimeType(long timeMillis) {
        Date createdDate = new Date(timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy. MM. dd.");
        return format.format(createdDate);
    }

    /**
     * Defaults to including the clock time once the value is older than a day.
     */
    public static String getDisplayCreatedTimeTimeLineType(long timeMillis) {
        return getDisplayCreatedTimeTimeLineType(timeMillis, true);
    }

    /**
     * Picks a relative phrase for the most recent day and a calendar date beyond that. Each bound
     * is inclusive, and the count is floored by integer division.
     */
    public static String getDisplayCreatedTimeTimeLineType(long timeMillis, boolean isNormalType) {
        Calendar current = Calendar.getInstance();
        // A time in the future gives a negative diff, which falls into the first branch and reads
        // as under one second.
        long diff = current.getTimeInMillis() - timeMillis;
        String value = "";
        if (diff <= 1000) {
            value = Nc2Sdk.getApp().getString(RFinder.string("nc2_before"),
                    Nc2Sdk.getApp().getString(RFinder.string("nc2_under_1sec")));
        } else if (diff <= 1000 * 60 * 1) {
            value = Nc2Sdk.getApp().getString(RFinder.string("nc2_before"),
                    Nc2Sdk.getApp().getString(RFinder.string("nc2_second"), (diff /1000)));
        } else if (diff <= 1000 * 60 * 60) {
            value = Nc2Sdk.getApp().getString(RFinder.string("nc2_before"),
                    Nc2Sdk.getApp().getString(RFinder.string("nc2_minute"), (diff / (1000 * 60))));
        } else if (diff <= 1000 * 60 * 60 * 24) {
            value = Nc2Sdk.getApp().getString(RFinder.string("nc2_before"),
                    Nc2Sdk.getApp().getString(RFinder.string("nc2_hour"), (diff / (1000 * 60 * 60))));
        } else {
            // For values older than a day, isNormalType chooses between the date with clock time
            // and the date alone.
            value = isNormalType ? getDisplayCreatedTimeNormalType(timeMillis) : getDisplayCreatedTimeNoTimeType(timeMillis);
        }

        return value;
    }

    public static void showToast(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as `showToast`, but the message gets a [Debug] prefix.
     */
    public static void showDebugToast(Context context, String msg) {
        Toast.makeText(context, "[Debug] " + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any resource ID of zero or less leaves out its part, so passing 0 for negativeId gives a
     * dialog with a single button. The dialog is shown before it is returned.
     */
    public static AlertDialog alert(Context context, int titleId, int messageId,
                                    int positiveId, DialogInterface.OnClickListener positiveListener,
                                    int negativeId, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        if (titleId > 0) {
            alert.setTitle(titleId);
        }

        if (messageId > 0) {
            alert.setMessage(messageId);
        }

        if (positiveId > 0) {
            alert.setPositiveButton(positiveId, positiveListener);
        }

        if (negativeId > 0) {
            alert.setNegativeButton(negativeId, negativeListener);
        }

        return alert.show();
    }

    /**
     * Delegates to the neutral-button overload with the SDK's nc2_confirm label and no listener.
     */
    public static AlertDialog alert(Context context, int titleId, int messageId) {
        return alert(context, titleId, messageId, RFinder.string("nc2_confirm"), null);
    }

    public static AlertDialog alert(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener) {
        return alert(context, titleId, messageId, RFinder.string("nc2_confirm"), listener);
    }

    /**
     * Uses a neutral button, unlike the two-button overload. Every shorter int overload ends here.
     */
    public static AlertDialog alert(Context context, int titleId, int messageId, int buttonId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        if (titleId > 0) {
            alert.setTitle(titleId);
        }

        if (messageId > 0) {
            alert.setMessage(messageId);
        }

        if (buttonId > 0) {
            alert.setNeutralButton(buttonId, listener);
        }

        return alert.show();
    }

    /**
     * Same as the overload above but with literal texts; a null or empty title or message is left
     * out.
     */
    public static AlertDialog alert(Context context, String title, String message, int buttonId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            alert.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            alert.setMessage(message);
        }

        if (buttonId > 0) {
            alert.setNeutralButton(buttonId, listener);
        }

        return alert.show();
    }

    public static ProgressDialog progressDialog(Context context) {
        return progressDialog(context, 0);
    }

    /**
     * A stringId of 0 or less falls back to the SDK's nc2_wait_plz text.
     */
    public static ProgressDialog progressDialog(Context context, int stringId) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        if(stringId > 0) {
            progressDialog.setMessage(context.getString(stringId));
        } else {
            progressDialog.setMessage(context.getString(RFinder.string("nc2_wait_plz")));
        }
        // The dialog cannot be cancelled by the user and is already showing when returned, so the
        // caller owns it and must dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Returns true only when both the external-storage read and the external-storage write
     * permissions are granted. It only checks and never requests either.
     */
    public static boolean hasPermission(Activity activity) {
        String[] permission = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        boolean hasExternalStorageReadPermission = ActivityCompat.checkSelfPermission(activity, permission[0]) == PackageManager.PERMISSION_GRANTED;
        boolean hasExternalStorageWriterPermission = ActivityCompat.checkSelfPermission(activity, permission[1]) == PackageManager.PERMISSION_GRANTED;
        return hasExternalStorageReadPermission && hasExternalStorageWriterPermission;
    }

    /**
     * Returns the number of bytes copied. Both streams are closed before it returns, including
     * when the copy fails.
     */
    public static int copy(File in, File out) throws IOException {
        LogUtil.log(in.getAbsolutePath() + " to " + out.getAbsoluteFile());
        InputStream is = new BufferedInputStream(new FileInputStream(in), 4096);
        OutputStream os;
        try {
            os = new BufferedOutputStream(new FileOutputStream(out), 4096);
        } catch (IOException | RuntimeException e) {
            // If the output file cannot be opened, the already-open input stream is closed before
            // the error is rethrown, because the stream copy below is never reached.
            is.close();
            throw e;
        }
        return copy(is, os);
    }

    /**
     * Copies through a 4,096-byte buffer until read returns -1, then flushes. The finally block
     * closes both streams even on failure, and a close error is only logged, so the caller must
     * not reuse either stream.
     */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        try {
            int byteCount = 0;
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                byteCount += bytesRead;
            }
            out.flush();
            return byteCount;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.log(e);
            }
            try {
                out.close();
            } catch (IOException e) {
                LogUtil.log(e);
            }
        }
    }
}
