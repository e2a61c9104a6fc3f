/*
 * Handles WebView browser events for a given context. JavaScript alert and confirm calls are shown
 * as native AlertDialogs when the context is a live Activity; otherwise the default handling is
 * used. Web database quota growth is capped, geolocation requests are refused, and console
 * messages and load progress are written to the debug log.
 */
package com.sybenex.nc2sdk.community.view.webkit;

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

import b.a.a.a.LogUtil;

public class BaseWebChromeClient extends WebChromeClient {
	private static final String TAG = "AdvanceWebChromeClient";

	/**
	 * 100 MiB, that is 104,857,600 bytes, the upper limit for a granted web database quota.
	 */
	private static final long MAX_QUOTA = 100 * 1024 * 1024;

	public BaseWebChromeClient(Context context) {
		this.ctx = context;
	}

	/** Instance of Context */
	private Context ctx;

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// A dialog needs an Activity window, and a finishing Activity cannot show one, so both
		// cases fall back to the default handler.
		if (ctx instanceof Activity) {
			if (((Activity) ctx).isFinishing()) {
				return super.onJsAlert(view, url, message, result);
			}
			AlertDialog.Builder alertBox = new AlertDialog.Builder(ctx);

			alertBox.setMessage(message);
			alertBox.setTitle("알림");
			alertBox.setCancelable(true);

			// Every way out of the dialog must resolve the JsResult, because the page's script
			// waits until the alert is answered.
			alertBox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});

			alertBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.confirm();
				}
			});

			alertBox.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back resolves the result and returns false so the dialog still handles the
					// key and closes; all other keys are consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						result.confirm();
						return false;
					} else
						return true;
				}
			});
			alertBox.create();
			alertBox.show();

			// Returning true tells the WebView that the alert is handled here.
			return true;
		} else {
			return super.onJsAlert(view, url, message, result);
		}
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// Same gating as for alerts: only a live Activity can host the dialog.
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return super.onJsConfirm(view, url, message, result);
		}
		AlertDialog.Builder alertBox = new AlertDialog.Builder(ctx);

		alertBox.setMessage(message);
		alertBox.setTitle("확인");
		alertBox.setCancelable(true);

		// OK makes the script's confirm() return true; the cancel button, dismissal and Back make
		// it return false.
		alertBox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		alertBox.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		alertBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});

		alertBox.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result.cancel();
					return false;
				} else
					return true;
			}
		});
		alertBox.create();
		alertBox.show();

		return true;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// grant the estimated size while it stays below MAX_QUOTA, otherwise keep the current quota
		if (estimatedSize < MAX_QUOTA) {
			// Example: an estimate of 50 MiB is granted, while 150 MiB keeps currentQuota, so the
			// storage does not grow.
			quotaUpdater.updateQuota(estimatedSize);
		} else {
			quotaUpdater.updateQuota(currentQuota);
		}
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// Deprecated overload that passes straight to the default handling.
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (consoleMessage.message() != null) {
			LogUtil.debug(TAG, "onConsoleMessage-" + consoleMessage.message());
		}
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		// allow=false and retain=false refuse every origin without remembering the choice, so the
		// prompt comes back on the next request.
		callback.invoke(origin, false, false);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// newProgress runs from 0 to 100 as the page loads.
		LogUtil.debug(TAG, "onProgressChanged:" + newProgress);
	}
}
