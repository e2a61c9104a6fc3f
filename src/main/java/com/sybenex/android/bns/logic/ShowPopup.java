/*
 * Shows the app-update prompt: a confirm dialog built from the cached version-check message. Its
 * buttons either send the user to the store URL or, for an optional update, let the caller
 * continue through UpdateCallback.
 */
package com.sybenex.android.bns.logic;

import android.net.Uri;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.model.BnsDataCache;

/**
 * 팝업관련 (앱업데이트)
 */
public class ShowPopup {

    private static final String TAG = "ShowPopup";

    public interface UpdateCallback {
        /**
         * Called only when an optional update is declined, so isForce is always false here.
         */
        void onNextProcess(boolean isForce);
    }

    /**
     * 버전 업데이트 안내
     */
    public static void update(final BaseHomeActivity act, final boolean mustBe, final String marketUrl, final UpdateCallback updateCallback) {

        // api text에 &amp;으로 중복된 부분에 대해 공백 처리
        String message = BnsDataCache.getInstance().getVersionCheck().getMessage().replace("amp;", "");

        // Every "amp;" was removed from message above, so "A &amp; B" shows as "A & B".
        AppLogger.info(TAG, "update mustBe : " + mustBe + " | marketUrl : " + marketUrl + " | act.isFinishing() : " + act.isFinishing());

        // No dialog is shown for a finishing activity, and in that case updateCallback is never
        // called either.
        if (!act.isFinishing()) {

            final ConfirmDialog confirmDialog = ConfirmDialog.create((CharSequence)message)
                    .positiveButton(mustBe ? act.getString(R.string.popup_update_must_ok) : act.getString(R.string.popup_update_select_ok), new ConfirmDialog.ConfirmButtonListener() {
                        @Override
                        public void onButtonClick(final ConfirmDialog dialog) {
                            // Accepting always hands marketUrl to the system to open and then
                            // finishes the activity, whether or not the update is forced.
                            CommonUtils.openUri(act, Uri.parse(marketUrl));
                            act.finish();
                        }
                    })
                    .negativeButton(mustBe ? act.getString(R.string.popup_update_must_cancel) : act.getString(R.string.popup_update_select_cancel), new ConfirmDialog.ConfirmButtonListener() {
                        @Override
                        public void onButtonClick(final ConfirmDialog dialog) {
                            // A forced update (mustBe true) cannot be skipped: declining closes
                            // the activity instead of continuing.
                            if (mustBe) {
                                act.finish();
                            } else {
                                updateCallback.onNextProcess(mustBe);
                            }
                        }
                    });
            confirmDialog.show(act.getSupportFragmentManager());
        }
    }

}
