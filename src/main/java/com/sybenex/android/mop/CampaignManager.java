/*
 * Entry point for campaigns: each show call builds a new CampaignHandler, while this singleton
 * fetches the list and sends view and click logs for it. A list request first picks a token,
 * either the stored session or, when none exists, an app OAuth token fetched beforehand, then
 * builds the URI and sends errors through checkSessionError. sendClickLog and finishNativeView
 * reach a running handler only through the callback it registered with InternalCallbackHelper.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.HashMap;
import java.util.Map;

class CampaignManager extends BaseManager {


	private static CampaignManager mInstance = null;
	private final static String TAG = CampaignManager.class.getSimpleName();

	/**
	 * Action codes that CampaignHandler's internal callback reads from objects[0].
	 */
	public static final int NOTIFY_ACTION_SEND_CLICK_LOG = 10;
	public static final int NOTIFY_ACTION_FINISH_NATIVE_VIEW = 11;

	private CampaignManager() {
	}

	/**
	 * Lazily created singleton using double-checked locking on the class.
	 */
	static CampaignManager get() {
		if (mInstance == null) {
			synchronized (CampaignManager.class) {
				if (mInstance == null) {
					mInstance = new CampaignManager();
				}
			}
		}
		return mInstance;
	}

	void showCampaign(Activity activity, String placement, final NcCampaign.NcCampaignCallback callback) {
			// Each call gets its own handler and campaign list.
			CampaignHandler handler = CampaignHandler.makeHandler(activity, placement, callback);
			handler.startCampaign();

	}

	void showCampaigns(Activity activity, String placement, NcCallback callback) {
		CampaignHandler handler = CampaignHandler.makeHandler(activity, placement, callback);
		handler.startCampaign();
	}

	/**
	 * Passes the action code to the callback registered under NOTIFY_CAMPAIGN_HANDLER_FROM_NATIVE.
	 */
	void sendClickLog() {
		InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.NOTIFY_CAMPAIGN_HANDLER_FROM_NATIVE, NOTIFY_ACTION_SEND_CLICK_LOG);
	}

	void finishNativeView() {
		InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.NOTIFY_CAMPAIGN_HANDLER_FROM_NATIVE, NOTIFY_ACTION_FINISH_NATIVE_VIEW);
	}

	void getCampaignList(String placement) {
		// The cast selects the listener overload, since a bare null would match both two-argument
		// versions.
		getCampaignList(placement, (BaseHttpRequest.Listener) null);
	}

	void getCampaignList(String placement, BaseHttpRequest.Listener listener) {
		getCampaignList(placement, null, listener);
	}

	void getCampaignList(final String placement, final String exceptCampaign, final BaseHttpRequest.Listener listener) {
		String session = NcPreference.getSession();
		// Without a session, an app token is fetched first, and a failure there goes straight to
		// the listener.
		if (TextUtils.isEmpty(session)) {
			//request oauth token if not set sid
			AuthManager.get().oauthToken(new BaseHttpRequest.Listener() {
				@Override
				public void onResponse(HttpResponse response) {
					String accessToken = response.getData().optString("access_token");
					NcAccessToken oauthToken = new NcAccessToken(NcAccessToken.Type.APP, accessToken);
					requestGetCampaignListFromServer(oauthToken, placement, exceptCampaign, listener);
				}

				@Override
				public void onError(HttpResponse response) {
					if(listener!=null){
						listener.onError(response);
					}
				}
			});
		} else {
			NcAccessToken token = new NcAccessToken(NcAccessToken.Type.SESSION, session);
			requestGetCampaignListFromServer(token, placement, exceptCampaign, listener);
		}
	}

	/**
	 * NcCallback variant: it runs the same expired-entry cleanup as CampaignHandler and wraps the
	 * response data or the error in an NcResult.
	 */
	void getCampaignList(final String placement, final NcCallback callback) {
		String exceptCampaigns = CampaignHandler.getExceptCampaign();
		getCampaignList(placement, exceptCampaigns, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse response) {
				if (callback != null) {
					NcResult ncResult = NcResultBuilder.buildSuccess(response.getData());
					callback.onCompleted(ncResult);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (callback != null) {
							NcResult ncResult = NcResultBuilder.buildError(NcError.Domain.GET_CAMPAIGNS, response);
							callback.onCompleted(ncResult);
						}
					}
				});
			}
		});
	}

	private void requestGetCampaignListFromServer(final NcAccessToken accessToken, String placement, String except, final BaseHttpRequest.Listener listener) {
		String deviceId = Utils.getDeviceGuid(NcMobileSdk.getApplicationContext());
		// CAMPAIGNS has one placeholder, so app id "A", placement "main" and device "d1" give
		// "/campaigns/v1.0/A?place=main&did=d1"; a non-empty except list adds "&except=id1,id2".
		String uri = String.format(Constants.ApiUri.CAMPAIGNS+"?place=%s&did=%s", NcMobileSdk.getAppId(), placement, deviceId);

		if (!TextUtils.isEmpty(except)) {
			uri += "&except=" + except;
		}
		// App tokens are sent as type 2 and session tokens as type 1.
		int tokenType = accessToken.getType() == NcAccessToken.Type.APP ? 2 : 1;

		// 0: GET
		NcHttpRequest request = new NcHttpRequest(0, uri, null, accessToken, tokenType, new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				LogUtils.d(TAG, "getCampaignList : " + response.getData().toString());
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
							@Override
							public void onCompleted(HttpResponse response) {
								// checkSessionError may hand back a response without an error,
								// which is then passed on as a success.
								if (!response.hasError()) {
									LogUtils.d(TAG, "getCampaignList checkSessionError : " + response);
									if (listener != null) {
										listener.onResponse(response);
									}
								}
								else{
									LogUtils.d(TAG, "getCampaignList - Error : " + response.getError().toString());
									if (listener != null) {
										listener.onError(response);
									}
								}
							}
						}
				);
			}
		});
		request.execute();
	}

	void sendDisplayedIntervalLog(String campaignId, long displayedInterval) {
		// The event name is "view_" plus the campaign id, and the duration in milliseconds is the
		// only parameter.
		String eventType = "view_" + campaignId;
		Map<String, Long> params = new HashMap<>();
		params.put("duration", displayedInterval);
		//send log
		MapManager.get().sendCustomLog(eventType, "__c",null, null, params, null, null);
	}

	void sendEventLog(String campaignId) {
		// Click events carry only the "click_" name and no parameters.
		String eventType = "click_" + campaignId;
		//send log
		MapManager.get().sendCustomLog(eventType, "__c", null, null, null, null, null);
	}
}
