/*
 * Hosts the article editor and decides what happens after a submission and on the back key. The
 * constructor replaces the inherited callback, so every submission result, good or bad, broadcasts
 * an article refresh, closes the progress dialog, clears the editor, shows a toast and finishes
 * the activity. The back key either finishes at once or, while editing, asks first through alert,
 * whose yes button reaches onConfirmExit via FinishClickListener.
 */
package com.sybenex.android.bns.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.community.Nc2ArticleCompositionView;
import com.sybenex.nc2sdk.util.RFinder;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomArticleCompositionView extends Nc2ArticleCompositionView {
    private int mode;

    /**
     * mode only picks the toast wording: 1 means editing an existing article, any other value a
     * new post. The other arguments go to the parent unchanged and are only logged here.
     */
    public CustomArticleCompositionView(final Context context, final String boardAlias, final int categoryId, final int saveCategoryId, final int parentId, final int mode, final String appUserAgent) {
        super(context, boardAlias, categoryId, saveCategoryId, parentId, appUserAgent);
        AppLogger.info("Nc2CustomArticleCompositionView", "boardAlias : " + boardAlias);
        AppLogger.info("Nc2CustomArticleCompositionView", "categoryId : " + categoryId);
        AppLogger.info("Nc2CustomArticleCompositionView", "saveCategoryId : " + saveCategoryId);
        AppLogger.info("Nc2CustomArticleCompositionView", "parentId : " + parentId);
        AppLogger.info("Nc2CustomArticleCompositionView", "mode : " + mode);
        AppLogger.info("Nc2CustomArticleCompositionView", "appUserAgent : " + appUserAgent);
        this.mode = mode;
        callback = new Nc2ApiCallback() {
            @Override
            public void onResult(Nc2ApiResponse response) {
                boolean result = false;
                if (response.isSuccess()) {
                    try {
                        final JSONObject resultJson = new JSONObject(response.responseText);
                        // Success depends only on article_id. Example: {"article_id": 42}
                        // succeeds, {"article_id": 0} fails, and text that isn't JSON or lacks the
                        // key throws JSONException, which also counts as failure.
                        final int resultCode = resultJson.getInt("article_id");

                        if (resultCode > 0) {
                            result = true;
                            AppLogger.info("Nc2CustomArticleCompositionView", "onResult success");
                        } else {
                            result = false;
                            AppLogger.error("Nc2CustomArticleCompositionView", "onResult failed 1 !!!");
                        }
                    } catch (final JSONException e) {
                        result = false;
                        AppLogger.error("Nc2CustomArticleCompositionView", "onResult failed 2 !!!");
                    }
                } else {
                    result = false;
                    AppLogger.error("Nc2CustomArticleCompositionView", "onResult failed 3 !!!");
                }
                // These steps run on every outcome, so a failure also closes the progress dialog
                // and discards the editor content.
                Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE"));
                progressDialog.dismiss();
                nc2EditorView.clear();
                nowEditing = false;

                if (result) {
                    if (mode == 1) {
                        Toast.makeText(getActivity(), R.string.write_modify_finish, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.write_done_finish, Toast.LENGTH_SHORT).show();
                    }

                    // Only on success; the delayed broadcast above goes out on failure too.
                    Signal.sendRefresh();
                } else {
                    if (mode == 1) {
                        Toast.makeText(getActivity(), R.string.modify_err_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.write_err_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                // Failure also finishes, so a failed post does not stay open for a retry.
                getActivity().finish();
            }
        };
    }

    @Override
    public void onBackKeyPressed() {
        // During editing, the prompt's yes ends the activity; its no has a null handler and only
        // dismisses the dialog.
        if (!isNowEditing()) {
            getActivity().finish();
        } else {
            // A title of -1 is skipped by alert, which applies only positive ids.
            alert(-1, RFinder.string("nc2_alert_back_on_writing"), RFinder.string("nc2_yes"), FinishClickListener.create(this), RFinder.string("nc2_no"), null);
        }
    }

    /**
     * Package-private so FinishClickListener in the same package can call it; dialog and which are
     * ignored.
     */
    final void onConfirmExit(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    @Override
    public void alert(int titleId, int messageId, int okTextId, DialogInterface.OnClickListener okHandler, int cancelTextId, DialogInterface.OnClickListener cancelHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Each part is added only for a positive resource id, so callers pass -1 or 0 to leave it
        // out.
        if (titleId > 0) {
            builder.setTitle(titleId);
        }
        if (messageId > 0) {
            builder.setMessage(messageId);
        }
        if (okTextId > 0) {
            builder.setPositiveButton(okTextId, okHandler);
        }
        if (cancelTextId > 0) {
            builder.setNegativeButton(cancelTextId, cancelHandler);
        }
        AlertDialog alert = builder.create();
        alert.show();

        // The buttons exist only after show(), so both are coloured black after it.
        Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        btn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
    }
}
