/*
 * Base for billing fragments that each run one purchase. It initialises, asks the server for a
 * payment with pay/try, lets the subclass buy, then reports the outcome to the callback registered
 * under CallbackHelper's Billing id. Subclasses supply the billing helper, request parameters,
 * provider code, purchase and completion steps through the abstract methods. A successful pay/try
 * stores its response and calls startPurchase; failures go through the send*Event methods, which
 * report an error and can finish. onDestroy tears down the helper, drops the Billing callback and
 * marks billing as not running.
 */
package com.sybenex.android.mop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.api.data.PayTryRequest;
import com.sybenex.android.mop.api.data.response.PayCompleteResponse;
import com.sybenex.android.mop.api.data.response.PayFailResponse;
import com.sybenex.android.mop.api.data.response.PayTryResponse;
import com.sybenex.android.mop.billing.BillingStatus;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcDeviceUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

abstract class BaseBillingFragment extends BaseNcFragment {

    private final static String TAG = BaseBillingFragment.class.getSimpleName();

    public static final String EXTRA_API_REQUEST_PARAMETER = "extra_api_request_parameter";

    /**
     * Set by subclasses; requestPayTry refuses to run while it is null, and success events read
     * amount and currency from it.
     */
    protected PayTryRequest mPayTryRequestData;
    /**
     * Holds the successful pay/try response; requestPayFail reads its payment id, so that call
     * needs a prior successful pay/try.
     */
    protected PayTryResponse mPayTryResponseData;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NcDeviceUtils.showDebugScreenIfDebugMode(getActivity());

        // When initialize returns false, the fragment finishes without creating the billing
        // helper.
        if (initialize()) {
            initIabHelper();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the helper is destroyed, the Billing callback is unregistered, so later results
        // have no receiver, and the running flag is cleared.
        destroyIabHelper();
        CallbackHelper.get().unregisterCallback(CallbackHelper.CallbackId.Billing);
        BillingStatus.getInstance().setRunning(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The subclass sees the result first; only results it does not consume reach the default
        // handling.
        if (!handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    protected void executeCallback(NcResult callbackResult) {
        CallbackHelper.get().executeCallback(CallbackHelper.CallbackId.Billing, callbackResult);
    }

    protected void requestPayTry() {
        if (mPayTryRequestData == null) {
            /* ************************ */
            /*   에러 : parameter none   */
            /* ************************ */
            sendErrorEventAndFinishActivity(NcJSONObject.buildError(NcError.Domain.PAY_TRY, NcError.Error.UNKNOWN));
        } else {
            // The body comes from getRequestPayTryParams; mPayTryRequestData only gates the call.
            // A failed response reports PAY_TRY UNKNOWN and a transport error reports the HTTP
            // error; both finish the fragment.
            BillingApiManager.get().requestPayTry(getRequestPayTryParams(), new BaseHttpRequest.Listener() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    NcJSONObject responseTry = httpResponse.getData();
                    PayTryResponse payTryResponse = new PayTryResponse(responseTry);
                    LogUtils.n(TAG, "ResponsePayTry = " + responseTry.toString() + " / " + payTryResponse.toString());

                    if (!payTryResponse.isSuccess()) {
                        /* ************************ */
                        /* pay/try : response fail  */
                        /* ************************ */
                        sendErrorEventAndFinishActivity(NcJSONObject.buildError(NcError.Domain.PAY_TRY, NcError.Error.UNKNOWN));
                    } else {
                        mPayTryResponseData = payTryResponse;
                        startPurchase();
                    }
                }

                @Override
                public void onError(HttpResponse httpErrorResponse) {
                    /* ************************** */
                    /*   pay/try : 서버 연동에러   */
                    /* ************************** */
                    sendErrorEventAndFinishActivity(NcJSONObject.buildNpError(NcError.Domain.PAY_TRY, httpErrorResponse));
                }
            });
        }
    }

    private void requestPayFail() {
        // Tells the server the payment failed, using app id, provider code, game account id and
        // the pay/try payment id; the result is only logged, never reported to the callback.
        NcJSONObject params = new NcJSONObject();
        params.put("app_id", NcMobileSdk.getAppId());
        params.put("pg_id", getPaymentProviderCode());
        params.put("game_account_id", NcPreference.getGameAccountId());

        String paymentId = mPayTryResponseData.getPaymentId();

        BillingApiManager.get().requestPayFail(paymentId, params, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                NcJSONObject result = response.getData();
                PayFailResponse payFailResponse = new PayFailResponse(result);
                LogUtils.n(TAG, "requestPayFail result = " + result.toString() + "/" + payFailResponse.toString());
            }

            @Override
            public void onError(HttpResponse response) {
                LogUtils.n(TAG, "requestPayFail is fail : " + response.getError().toString());
            }
        });
    }

    protected void sendBillingSuccessEvent(PayCompleteResponse payCompleteResponse) {
        sendBillingSuccessEventWithErrorInternal(payCompleteResponse, null, false);
    }

    protected void sendBillingSuccessEventAndFinishActivity(PayCompleteResponse payCompleteResponse) {
        sendBillingSuccessEventWithErrorInternal(payCompleteResponse, null, true);
    }

    protected void sendBillingSuccessEventWithError(PayCompleteResponse payCompleteResponse, NcJSONObject error) {
        sendBillingSuccessEventWithErrorInternal(payCompleteResponse, error, false);
    }

    protected void sendBillingSuccessEventWithErrorAndFinishActivity(PayCompleteResponse payCompleteResponse, NcJSONObject error) {
        sendBillingSuccessEventWithErrorInternal(payCompleteResponse, error, true);
    }

    /**
     * The four wrappers set the error and finish flags. Goods key, name, type, request data and
     * payment id are always included; amount and currency only when request data exists. A
     * non-null error replaces the success result, and this data is then not sent.
     */
    protected void sendBillingSuccessEventWithErrorInternal(PayCompleteResponse payCompleteResponse, NcJSONObject error, boolean finishActivity) {
        Log.w(TAG, "sendBillingSuccessEventAndFinishActivity : " + error);
        NcJSONObject data = new NcJSONObject();
        data.put("pg_goods_key", payCompleteResponse.getPgGoodsKey());
        data.put("pg_goods_name", payCompleteResponse.getPgGoodsName());
        data.put("pg_goods_type", payCompleteResponse.getPgGoodsType());
        data.put("payment_request_data", payCompleteResponse.getPaymentRequestData());
        data.put("payment_id", payCompleteResponse.getPaymentId());
        if (mPayTryRequestData != null) {
            data.put("payment_amount", mPayTryRequestData.getPaymentAmount());
            data.put("currency_code", mPayTryRequestData.getCurrencyCode());
        }

        if(error == null) {
            executeCallback(NcResultBuilder.buildSuccess(data));
        } else {
            executeCallback(NcResultBuilder.buildError(error));
        }

        if (finishActivity) {
            finish();
        }
    }

    /**
     * 결제 실패시 에러를 전달하고 액티비티를 종료한 뒤, PAYMENT/FAIL 서버 API를 호출합니다.
     *
     * @param error Error
     */
    protected void sendErrorEventWhenPurchaseFail(NcJSONObject error) {
        // The callback gets the error and the fragment finishes before pay/fail is sent, so the
        // caller does not wait on that server call.
        sendErrorEventAndFinishActivity(error);
        requestPayFail();
    }

    /**
     * 에러를 전달하고, 액티비티를 종료하지 않습니다.
     */
    protected void sendErrorEvent(NcJSONObject error) {
        sendErrorEventInternal(error, false);
    }

    protected void sendErrorEventAndFinishActivity(NcJSONObject error) {
        sendErrorEventInternal(error, true);
    }

    protected void sendErrorEventInternal(NcJSONObject error, boolean finishActivity) {
        // A null error sends nothing, but the fragment still finishes when asked.
        if (error != null) {
            executeCallback(NcResultBuilder.buildError(error));
        }
        if (finishActivity) {
            finish();
        }
    }

    /*
     * =========================
     *  Abstract Methods
     * =========================
     */
    protected abstract void destroyIabHelper();
    /**
     * Contract: initialize says whether to continue and is followed by initIabHelper;
     * handleActivityResult returns true when it consumed the result; startPurchase runs after a
     * successful pay/try; getPaymentProviderCode becomes pg_id in pay/fail; destroyIabHelper runs
     * in onDestroy.
     */
    protected abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    protected abstract boolean initialize();
    protected abstract void initIabHelper();
    protected abstract NcJSONObject getRequestPayTryParams();
    protected abstract int getPaymentProviderCode();
    protected abstract void startPurchase();
    protected abstract void requestPayComplete(Object param);
}
