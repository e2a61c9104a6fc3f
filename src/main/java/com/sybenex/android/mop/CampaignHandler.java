/*
 * Fetches the campaign list for one placement, leaving out ids still stored in preferences, then
 * sorts it by "order", filters it by the server's display mode and either returns the raw data,
 * shows native campaigns one at a time, or stacks web view dialogs. startCampaign registers
 * mFromCampaignHandlerCallback so CampaignManager's click and finish notifications reach this
 * handler, and onComplete unregisters it. mCampaigns and mCurrentPosition are shared by the
 * response handler, the native-view notifications and the dialog dismiss listeners, so
 * startCampaign must run before any of them.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.JsonUtils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

class CampaignHandler {


	private static final String TAG = CampaignHandler.class.getSimpleName();

	/**
	 * Milliseconds in one day, 86,400,000, which fits in an int, so the int product does not
	 * overflow.
	 */
	private static final long DAY = 1000 * 60 * 60 * 24;

	private static final String DISPLAY_SDK = "sdk";
	private static final String DISPLAY_CLIENT = "client";
	private static final String DISPLAY_MIX = "mix";

	private static final int TYPE_WEB_VIEW = 1;
	private static final int TYPE_NATIVE = 2;

	private NcCallback mCallback;
	private NcCampaign.NcCampaignCallback mCampaignCallback;
	private Activity mCurrentActivity;
	private String mPlacement;

	private List<JSONObject> mCampaigns;
	/**
	 * Index into mCampaigns of the native campaign on screen; it only moves forward, through
	 * showNextCampaign.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Web dialogs not yet dismissed; onComplete runs when it falls back to zero.
	 */
	private int mCheckWebCampaignCount = 0;
	/**
	 * Set only by the NcCallback constructor; when true, client mode returns the raw JSON and
	 * onComplete reports through mCallback instead of mCampaignCallback.
	 */
	private boolean shouldReturnNativeData;

	/**
	 * Set when a native campaign is shown; the finish notification subtracts it from the current
	 * time to get the logged duration, then resets it to 0.
	 */
	private long mNativeCampaignStartTime;

	private InternalCallback mFromCampaignHandlerCallback = new InternalCallback() {
		@Override
		public Object callback(Object... objects) {
			// objects[0] is the action code sent by CampaignManager.sendClickLog or
			// finishNativeView.
			int type = (int) objects[0];
			try {
				// Logging failures are caught here so a finish notification still advances to the
				// next campaign below.
				JSONObject campaign = mCampaigns.get(mCurrentPosition);
				String campaignId = campaign.optString("id");
				if (type == CampaignManager.NOTIFY_ACTION_SEND_CLICK_LOG){
					CampaignManager.get().sendEventLog(campaignId);
				} else if (type == CampaignManager.NOTIFY_ACTION_FINISH_NATIVE_VIEW) {
					long displayedInterval = System.currentTimeMillis() - mNativeCampaignStartTime;
					CampaignManager.get().sendDisplayedIntervalLog(campaignId, displayedInterval);
					mNativeCampaignStartTime = 0;
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "Exception : ", e);
			}
			if (type == CampaignManager.NOTIFY_ACTION_FINISH_NATIVE_VIEW){
				showNextCampaign();
			}
			return null;
		}
	};

	private Comparator<JSONObject> mCampaignsComparator = new Comparator<JSONObject>() {

		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int lhsOrder = lhs.optInt("order");
			int rhsOrder = rhs.optInt("order");
			// Three-way comparison without subtraction, so extreme order values cannot overflow; a
			// missing "order" counts as 0, and the result is ascending.
			return (lhsOrder > rhsOrder ? 1 : (lhsOrder < rhsOrder ? -1 : 0));
		}
	};

	CampaignHandler(Activity activity, String placement, NcCampaign.NcCampaignCallback callback) {
		mCurrentActivity = activity;
		mPlacement = placement;
		mCallback = null;
		mCampaignCallback = callback;
	}

	CampaignHandler(Activity activity, String placement, NcCallback callback) {
		mCurrentActivity = activity;
		mPlacement = placement;
		mCallback = callback;
		mCampaignCallback = null;
		shouldReturnNativeData = true;
	}

	static CampaignHandler makeHandler(Activity activity, String placement, NcCampaign.NcCampaignCallback callback) {
		return new CampaignHandler(activity, placement, callback);
	}

	static CampaignHandler makeHandler(Activity activity, String placement, NcCallback callback) {
		return new CampaignHandler(activity, placement, callback);
	}

	void startCampaign() {
		// Registered before the request so a native view shown later can notify this handler.
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.NOTIFY_CAMPAIGN_HANDLER_FROM_NATIVE, mFromCampaignHandlerCallback);

		String except = getExceptCampaign();
		CampaignManager.get().getCampaignList(mPlacement, except, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse response) {
				LogUtils.d(TAG, "getCampaignList - Success : " + response.getData().toString());
				try {
					NcJSONObject jsonData = response.getData();
					mCampaigns = JsonUtils.toJsonObjectList(jsonData.optJSONArray("campaigns"));
					String display = jsonData.optString("display");

					// Sorting comes first because refineCampaigns keeps relative order and the sdk
					// branch reverses the sorted list.
					Collections.sort(mCampaigns, mCampaignsComparator);
					refineCampaigns(display);

					// refineCampaigns empties the list for a missing or unknown display value, so
					// those cases also end here with an empty success.
					if (mCampaigns.size()==0){
						onComplete(new NcJSONObject(), null);
					} else if (DISPLAY_SDK.equalsIgnoreCase(display)) {
						// Descending order: dialogs are shown highest order first, so the
						// lowest-order campaign ends up on top.
						Collections.reverse(mCampaigns);
						showWebCampaignInternal();
					} else if (DISPLAY_CLIENT.equalsIgnoreCase(display)) {

						if(shouldReturnNativeData){
							// Hands back the whole response, not the filtered list, and shows
							// nothing.
							onComplete(jsonData, null);
						}
						else {
							showNativeCampaignInternal();
						}
					} else if (DISPLAY_MIX.equalsIgnoreCase(display)) {
						//Not supported
						onComplete(new NcJSONObject(), null);
					} else {  //display not defined
						onComplete(new NcJSONObject(),null);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "Exception : ", e);
					onComplete(null, NcJSONObject.buildError(NcError.Domain.SHOW_CAMPAIGNS, NcError.Error.INVALID_RESPONSE_DATA));
				}
			}

			@Override
			public void onError(HttpResponse response) {
				LogUtils.e(TAG, "getCampaignList - Error : " + response.getError().toString());
				onComplete(null, NcJSONObject.buildNpError(NcError.Domain.SHOW_CAMPAIGNS, response));
			}
		});
	}

	/**
	 * Each stored value holds two ';'-separated numbers, and the entry expires at the start of the
	 * UTC day of the second plus the first as a day count. Example: first field 2 and timestamp
	 * 129,600,000 (1.5 days) give 86,400,000 + 172,800,000 = 259,200,000, so the id is dropped
	 * once the clock passes that.
	 */
	static String getExceptCampaign() {

		//Drop expired entries and join the remaining campaign ids
		Map<String, Object> allData = NcPreference.getExceptCampaignData();
		boolean isRemoved = false;

		Iterator it = allData.keySet().iterator();
		while (it.hasNext()) {
			// A malformed entry is logged and kept, because the removal is skipped for it.
			try {
				String key = (String) it.next();
				String[] splited = ((String) allData.get(key)).split(";");
				int version = Integer.parseInt(splited[0]);
				long timeStamp = Long.parseLong(splited[1]);
				timeStamp = timeStamp - (timeStamp % DAY) + (version * DAY);

				if (timeStamp < System.currentTimeMillis()) {
					//remove
					it.remove();
					isRemoved = true;
				}
			} catch (Exception e) {
				LogUtils.w(TAG, "Exception : ", e);
			}
		}
		// Preferences are rewritten only when something expired; an empty map yields an empty
		// string, which requestGetCampaignListFromServer leaves out of the URI.
		if (isRemoved) {
			NcPreference.putAllExceptCampaignData(allData);
		}
		return TextUtils.join(",", allData.keySet());
	}

	private void showNextCampaign()
	{
		// Advances and re-enters showNativeCampaignInternal, which skips web entries the same way,
		// so consecutive web entries recurse once each.
		mCurrentPosition++;
		showNativeCampaignInternal();
	}

	private void showNativeCampaignInternal() {
		try {
			if (mCurrentPosition >= mCampaigns.size()) {
				onComplete(new NcJSONObject(), null);
			} else {
				JSONObject jsonObject = mCampaigns.get(mCurrentPosition);
				NcJSONObject campaign = NcJSONObject.toNcJsonObject(jsonObject);
				if (campaign!=null) {
					int eType = campaign.optInt("eType");

					if (eType == TYPE_WEB_VIEW)
					{
						showNextCampaign();
					}
					else if(eType == TYPE_NATIVE)
					{
						if (mCampaignCallback != null) {
							mCampaignCallback.showNativeCampaign(campaign);
							mNativeCampaignStartTime = System.currentTimeMillis();
						}
					}
				}
				else{
					onComplete(new NcJSONObject(), null);
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Exception : ", e);
			onComplete(null, NcJSONObject.buildError(NcError.Domain.SHOW_CAMPAIGNS, NcError.Error.UNKNOWN));
		}
	}

	private void showWebCampaignInternal() {
		// Every dialog is shown up front, but pages load one ahead through the stack as dialogs
		// are dismissed.
		mCheckWebCampaignCount = 0;
		final Stack<NcCampaignWebViewDialog> dialogs = new Stack<>();
		try {
			for (JSONObject jsonObject : mCampaigns) {
				NcJSONObject campaign = NcJSONObject.toNcJsonObject(jsonObject);
				if(campaign!=null){
					int eType = campaign.optInt("eType");
					if (eType == TYPE_WEB_VIEW){
						mCheckWebCampaignCount++;
						NcCampaignWebViewDialog dialog = new NcCampaignWebViewDialog(mCurrentActivity);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Each dismiss loads the next stacked dialog and counts down;
								// after the last dismiss the count reaches 0 and onComplete runs.
								if (!dialogs.isEmpty()) {
									NcCampaignWebViewDialog dialog1 = dialogs.pop();
									dialog1.loadUrl(false);
								}
								mCheckWebCampaignCount--;
								if (mCheckWebCampaignCount == 0) {
									onComplete(new NcJSONObject(), null);
								}
							}
						});
						dialog.show(campaign, false);
						dialogs.add(dialog);
					}
				}
			}
			// With orders 3, 2, 1 after the reverse, dialogs are shown and pushed 3, 2, 1; this
			// pops 1 with loadUrl(true), the next block pops 2 with loadUrl(false), and 3 waits
			// for the first dismiss.
			if (!dialogs.isEmpty()) {
				NcCampaignWebViewDialog dialog = dialogs.pop();
				dialog.loadUrl(true);
			}
			if (!dialogs.isEmpty()) {
				NcCampaignWebViewDialog dialog = dialogs.pop();
				dialog.loadUrl(false);
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "JSONException : ", e);
			onComplete(null, NcJSONObject.buildError(NcError.Domain.SHOW_CAMPAIGNS, NcError.Error.INVALID_JSON_DATA));
		} catch (Exception e) {
			LogUtils.e(TAG, "Exception : ", e);
			onComplete(null, NcJSONObject.buildError(NcError.Domain.SHOW_CAMPAIGNS, NcError.Error.UNKNOWN));
		}
	}

	private void onComplete(NcJSONObject result, NcJSONObject error) {
		LogUtils.d(TAG, "onComplete");
		// Unregistered first so later native-view notifications no longer reach this finished
		// handler.
		InternalCallbackHelper.get().unregisterCallback(InternalCallbackHelper.CallbackId.NOTIFY_CAMPAIGN_HANDLER_FROM_NATIVE);

		// With an NcCallback, result and error go out as separate onCompleted calls, each only
		// when non-null; the campaign callback gets only the error, null on success.
		if(shouldReturnNativeData) {
			if (result != null && mCallback != null) {
				NcResult ncResult = NcResultBuilder.buildSuccess(result);
				mCallback.onCompleted(ncResult);
			}

			if (error != null && mCallback != null) {
				NcResult ncError = NcResultBuilder.buildError(error);
				mCallback.onCompleted(ncError);
			}
		}
		else{
			if (mCampaignCallback != null) {
				mCampaignCallback.onComplete(error);
			}
		}
	}

	private void refineCampaigns(String display) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject campaign : mCampaigns) {
			int eType = campaign.optInt("eType");
			// sdk keeps web-view entries, client keeps native ones, mix keeps everything, and any
			// other display keeps nothing.
			if (DISPLAY_SDK.equalsIgnoreCase(display) && eType == TYPE_WEB_VIEW) {
				list.add(campaign);
			} else if (DISPLAY_CLIENT.equalsIgnoreCase(display) && eType == TYPE_NATIVE) {
				list.add(campaign);
			} else if (DISPLAY_MIX.equalsIgnoreCase(display)) {
				list.add(campaign);
			}
		}
		// Rewrites mCampaigns in place, so the list built from the response must be modifiable.
		mCampaigns.clear();
		mCampaigns.addAll(list);
	}
}
