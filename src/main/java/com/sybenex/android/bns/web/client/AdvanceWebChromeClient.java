/*
 * Replaces the WebView's JavaScript alert and confirm boxes and its geolocation prompt with native
 * dialogs, logs console messages and load progress, and caps Web SQL database quota. Each dialog
 * method first checks that the stored context is an Activity that is not finishing, because a
 * dialog needs a live activity window. Otherwise it falls back to the default behaviour or, for
 * geolocation, denies access. Every way out of a dialog (button, cancel, back key) answers the
 * pending JsResult or permission callback, so the page's script does not stay blocked.
 */
package com.sybenex.android.bns.web.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;

/**
 * onExceededDatabaseQuota and the three-argument onConsoleMessage are deprecated WebChromeClient
 * callbacks.
 */
@SuppressWarnings({"deprecation"})
public class AdvanceWebChromeClient extends WebChromeClient {

    // Used as the dialog host and for string lookup; dialogs appear only when it is an Activity.
    private Context context;

    public AdvanceWebChromeClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // true tells the WebView this client answers result itself; the fallback paths return
        // whatever the default implementation decides.
        boolean ret = true;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                ret = super.onJsAlert(view, url, message, result);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(message);
                // OK, cancel and the back key all call confirm, because an alert has only one
                // answer.
                dialog.setTitle(context.getString(R.string.title_noti));
                dialog.setCancelable(true);
                dialog.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                dialog.setOnCancelListener(new AlertDialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.confirm();
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // cf) true 면 다음 이벤트를 안 bubble up 하겠다는 의미임
                        boolean ret = true;
                        // On back, the result is confirmed and false lets the dialog's own back
                        // handling close it.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result.confirm();
                            ret = false;
                        }
                        return ret;
                    }
                });

                dialog.create();
                dialog.show();
                ret = true;
            }
        } else {
            ret = super.onJsAlert(view, url, message, result);
        }

        return ret;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Same guard as onJsAlert, written as an early return.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return super.onJsConfirm(view, url, message, result);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setTitle(context.getString(R.string.popup_update_select_ok));
        dialog.setCancelable(true);
        dialog.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Only OK confirms; the Cancel button, a dialog cancel and the back key all cancel, so the
        // script's confirm() gets false.
        dialog.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });

        dialog.setOnCancelListener(new AlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    result.cancel();
                    ret = false;
                }
                return ret;
            }
        });

        dialog.create();
        dialog.show();
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The cap is 1024 * 1024 * 100 = 104,857,600 bytes. Example: a 20 MiB estimate is granted
        // in full, while a 150 MiB estimate leaves the quota at currentQuota.
        if (estimatedSize < 1024 * 1024 * 100) {
            quotaUpdater.updateQuota(estimatedSize);
        } else {
            // cf) size up 불가
            quotaUpdater.updateQuota(currentQuota);
        }
    }

    // Deprecated form passed straight to the default; the ConsoleMessage overload below does the
    // logging.
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Null messages are not logged; in both cases the return value comes from the default
        // implementation.
        if (consoleMessage.message() != null) {
            AppLogger.info("AdvanceWebChromeClient", "onConsoleMessage-" + consoleMessage.message());
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(origin);
        dialog.setTitle(context.getString(R.string.title_noti));
        dialog.setCancelable(true);
        dialog.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The third argument false means the choice is not retained, so the origin is
                // asked again next time.
                callback.invoke(origin, true, false);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
            }
        });

        dialog.setOnCancelListener(new AlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.invoke(origin, false, false);
            }
        });

        dialog.create();
        dialog.show();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Each progress step from 0 to 100 is logged at info level.
        AppLogger.info("AdvanceWebChromeClient", "onProgressChanged:" + newProgress);
    }

}
