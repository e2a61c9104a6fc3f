/*
 * Lazily created singleton that checks agreement arguments and shows an AgreementDialog for them.
 * Invalid input is reported to the callback at once as INVALID_PARAMETER. Valid input registers
 * the callback with CallbackHelper under ShowAgreement before the dialog is shown. The dismiss
 * listener reports USER_CANCELED and unregisters only when the user cancelled, and it always drops
 * the held dialog.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sybenex.android.mop.internal.AgreementDialog;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.Map;

public class AgreementManager extends BaseManager {
    private final static String TAG = AgreementManager.class.getSimpleName();

    private static AgreementManager mInstance = null;

    private AgreementDialog mAgreementDialog;

    private AgreementManager() {
        // Do nothing.
    }

    public static AgreementManager get() {
        // The unlocked test skips synchronising once the instance exists; the second test stops
        // two threads that both passed the first from each creating one.
        if(mInstance == null) {
            synchronized (AgreementManager.class) {
                if(mInstance == null) {
                    mInstance = new AgreementManager();
                }
            }
        }

        return mInstance;
    }

    void showAgreement(Activity activity, int type, final Map<String, String> info, final NcCallback callback) {
        // Accepts type 1 to 3 with a map of two or three entries. Example: type 2 with only
        // terms_url and privacy_url passes here but fails below, because that type needs
        // additional_url.
        if (type < 1 || type > 3 || info == null || info.size() < 2 || info.size() > 3) {
            // type, parameter check
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_AGREEMENT, NcError.Error.INVALID_PARAMETER));
            }

            return;
        }

        final String termsUrl = info.get("terms_url");
        final String privacyUrl = info.get("privacy_url");
        final String additionalUrl = info.get("additional_url");

        if (TextUtils.isEmpty(termsUrl) || TextUtils.isEmpty(privacyUrl) ||
            (type == 2 && TextUtils.isEmpty(additionalUrl))) {
            // url check.
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_AGREEMENT, NcError.Error.INVALID_PARAMETER));
            }

            return;
        }

        CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.ShowAgreement, callback);

        // Built only when no dialog is held; the field is nulled on dismiss, so the next call
        // after a dismissal builds a new one.
        if (mAgreementDialog == null) {
            mAgreementDialog = AgreementDialog.build(activity, type, termsUrl, privacyUrl, additionalUrl);
        }

        mAgreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAgreementDialog != null && mAgreementDialog.isUserCancelled() && callback != null) {
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_AGREEMENT, NcError.Error.USER_CANCELED));
                    CallbackHelper.get().unregisterCallback(CallbackHelper.CallbackId.ShowAgreement);
                }

                if (mAgreementDialog != null) {
                    mAgreementDialog = null;
                }
            }
        });

        mAgreementDialog.show();
    }

}
