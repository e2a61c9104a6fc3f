/*
 * Lets the user claim a promotional coupon, identified by values passed in the fragment arguments.
 * setupUI reads issue_id, request_from_code and request_key, then wires two throttled buttons. One
 * button opens the COUPON_LIST configuration URL. The other sends request 151 to the issue's
 * user_coupons path, unless the issue id is empty or the user is banned. onNetworkResult handles
 * 151: a success and error code 5904 each show a two-button popup offering the coupon list, and
 * any other error shows a toast.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.CouponResult;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.util.RFinder;

public class PromotionCouponFragment extends BaseHomeFragment {
	/**
	 * Filled in setupUI from the arguments. The claim button needs issueId; requestFromCode and
	 * requestKey are optional request parameters.
	 */
	private String issueId;
	private String requestFromCode;
	private String requestKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTrackingPage(Page.Promotion_Coupon);
		return inflateView(R.layout.fragment_promotion_coupon);
	}

	@Override
	public void setupActionBar() {
		super.setupActionBar();
		ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);
		toolbar.setLeftIcon(R.drawable.gnb_close_btn);
		toolbar.showTitle(getResourceString(R.string.promotion_coupon_title));
	}

	@Override
	public void setupUI() {
		TextView goCoupon = (TextView)findView(R.id.promotion_content_go_coupon);
		CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf",
				goCoupon, findView(R.id.promotion_content_1),
				findView(R.id.promotion_content_2), findView(R.id.promotion_content_3),
				findView(R.id.promotion_content_4), findView(R.id.promotion_content_5));

		// setupUI expects arguments to be set. If getArguments() returned null, this line would
		// throw.
		issueId = getArguments().getString("issue_id");
		requestFromCode = getArguments().getString("request_from_code");
		requestKey = getArguments().getString("request_key");
		AppLogger.info(tag, "issueId : " + issueId);
		AppLogger.info(tag, "requestFromCode : " + requestFromCode);
		AppLogger.info(tag, "requestKey : " + requestKey);

		RxUtils.throttleClicks(goCoupon, new RxUtils.ClickAction() {
			@Override public void onClick() {
				Signal.openUrl(getActivity(), getConfigUrl("COUPON_LIST"));
			}
		});
		RxUtils.throttleClicks(findView(R.id.receiveGift), new RxUtils.ClickAction() {
			@Override public void onClick() {
				// If the issue id is missing or empty, no request is sent and the user sees only
				// the data-failure toast.
				if(!TextUtils.isEmpty(issueId)) {
					// A banned user gets an alert with a single confirm button, and no request is
					// sent.
					if(MyInfoModel.getInstance().isBanned()) {
						_Nc2Utils.alert(getActivity(), -1, RFinder.string("promotion_coupon_ban"),
								RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					} else {
						// For example, issueId "77" produces the path
						// "/coupon/v1.0/issues/77/user_coupons".
						StringBuilder url = new StringBuilder("/coupon/v1.0/issues/");
						url.append(issueId);
						url.append("/user_coupons");
						AppLogger.info(tag, "url : " + url.toString());

						NcJSONObject params = new NcJSONObject();
						params.put("user_id", MyInfoModel.getUserId());
						// Each optional field goes into the request body only when it is
						// non-empty.
						if(!TextUtils.isEmpty(requestFromCode)) {
							params.put("request_from_code", requestFromCode);
						}
						if(!TextUtils.isEmpty(requestKey)) {
							params.put("request_key", requestKey);
						}

						// Request code 151 must match the branch in onNetworkResult, which casts
						// the result to CouponResult, the class registered here.
						RequestInfo requestInfo = new RequestInfo.Builder()
								.setRequestCode(151)
								.setMethod(1)
								.setUrl(url.toString())
								.putClass(CouponResult.class)
								.setParams(params)
								.build();
						requestNetworkDefault(requestInfo);
					}
				} else {
					Toast.makeText(getActivity(), R.string.data_fail_message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onRefresh2() {
		super.onRefresh2();
	}

	@Override
	public void onNetworkResult(BaseResult result, int requestId, RequestInfo requestInfo) {
		// The base class sees every result first. This override then handles only request 151.
		super.onNetworkResult(result, requestId, requestInfo);
		AppLogger.info(tag, "onReceivedNetworkResult : " + requestId);
		if(result == null) {
			AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestId);
		} else {
			if (requestId == 151) {
				if (result.isError()) {
					switch (result.getErrorCode()) {
						// An already-claimed coupon shows the same popup layout as a success, only
						// with a different message.
						case 5904:
							showResultPopup(R.string.promotion_coupon_already);
							break;
						default:
							Toast.makeText(getActivity(), R.string.data_fail_message, Toast.LENGTH_SHORT).show();
							break;
					}
					AppLogger.error(tag, "onReceivedNetworkResult PROMOTION_COUPON is error");
				} else {
					CouponResult couponResult = (CouponResult)result;
					// getCoupon() must not return null on success. Its key is used only for
					// logging.
					AppLogger.info(tag, "onReceivedNetworkResult PROMOTION_COUPON is not error : " + couponResult.getCoupon().couponKey);
					showResultPopup(R.string.promotion_coupon_sucees);
				}
			}
		}
	}

	/**
	 * The message is a string resource id. The OK button opens the coupon list without dismissing
	 * the dialog, and the cancel button dismisses it.
	 */
	private void showResultPopup(int message) {
		showChoice(getString(message),
				new ConfirmDialog.ConfirmButtonListener() {
					@Override public void onButtonClick(ConfirmDialog dialog) {
						Signal.openUrl(getActivity(), getConfigUrl("COUPON_LIST"));
					}
				}, getString(R.string.popup_update_select_ok),
				new ConfirmDialog.ConfirmButtonListener() {
					@Override public void onButtonClick(ConfirmDialog dialog) {
						dialog.dismiss();
					}
				}, getString(R.string.popup_update_select_cancel));
	}
}
