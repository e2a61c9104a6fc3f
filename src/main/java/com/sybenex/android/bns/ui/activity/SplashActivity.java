/*
 * Runs the startup sequence that ends by moving to the main screen. onRefresh2 posts startRunnable
 * on startHandler. The flow verifies the session or asks for login, requests user info, and after
 * the maintenance check sends two ban-status requests. Once that group finishes, it sends the
 * content group of menus, areas, version check and characters. onCompletedNetworkRequest matches
 * finished group ids against banRequestId and contentRequestId to move the flow on.
 * onNetworkResult handles each single response by request id, caching data or ending the activity.
 * The version-check handling and goMain share mainStarted, so an update popup can hold back or
 * release the move to the main screen.
 */
package com.sybenex.android.bns.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.Prefs;
import com.sybenex.android.bns.logic.ShowPopup;
import com.sybenex.android.bns.model.BanStatus;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CampaignBanner;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.web.ui.AdvanceWebView;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.api.NcJSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseHomeActivity {
	/**
	 * Nulled in onDestroy so that a later onRefresh2 posts nothing.
	 */
	private Handler startHandler;
	private boolean mainStarted;
	/**
	 * These start as 100 and 99 and are replaced by the group ids that requestNetwork returns;
	 * onCompletedNetworkRequest compares each finished group against both.
	 */
	private int banRequestId = 100, contentRequestId = banRequestId - 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// startHandler must exist before onRefresh2, or startRunnable is never posted.
		mainStarted = false;
		startHandler = new Handler();
		onRefresh2();
	}

	final void checkNetworkThenStart() {
		// The error screen is shown only while the activity is not finishing; a finishing activity
		// with no network still goes on to startVerification.
		if (!CommonUtils.isNetworkAvailable(this) && !isFinishing()) {
			showNetworkError();
		} else {
			startVerification();
		}
	}

	@Override
	public void onSetup() {
		super.onSetup();

		AppLogger.info(activityName, "refresh isErrorStatus : " + networkErrorShown);

		// The start sequence is retried only after a network error was shown.
		if (networkErrorShown) {
			onRefresh2();
		}
	}

	@Override
	public void onHomeReady() {
		super.onHomeReady();
	}

	@Override
	public void onRefresh2() {
		super.onRefresh2();

		if (startHandler != null) {
			startHandler.post(startRunnable);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Removing the runnable keeps a queued start from running once back has been handled.
		if (startHandler != null && startRunnable != null) {
			startHandler.removeCallbacks(startRunnable);
		}
	}

	private void startVerification() {
		AppLogger.info(activityName, "firstStep");

		hideNetworkError();
		// Resets the stored web session time to null before the session is checked again.
		clearWebSession();

		NcAuth.verifySession(new NcCallback() {
			@Override
			public void onCompleted(final NcResult ncResult) {
				AppLogger.info(activityName, "verifySession result : " + ncResult.toJsonString());
				// Both outcomes update the account state first; an error leads to callLogin, whose
				// outcome arrives in onLoginResult.
				if (ncResult.hasError()) {
					updateAccountState(false, false);
					afterVerification(false);
				} else {
					updateAccountState(true, false);
					afterVerification(true);
				}
			}
		});
	}

	private void clearWebSession() {
		AdvanceWebView.setWebSessionLastUpdate(null);
	}

	private void afterVerification(boolean islogin) {
		AppLogger.info(activityName, "secondStep isLogin : " + islogin);

		if (islogin) {
			runThirdStep();
		} else {
			callLogin();
		}
	}

	private void runThirdStep() {
		AppLogger.info(activityName, "thirdStep");
		// The result comes back through onNetworkResult, where request id 150 leads on to
		// runLastStep or, on error, ends the activity.
		requestNetwork(false, createUserInfoRequest());
	}

	private void runLastStep() {
		AppLogger.info(activityName, "lastStep");
		// The ban requests are built only inside the callback passed to
		// checkMaintenanceAndPrepare.
		checkMaintenanceAndPrepare(new RxUtils.TabFunction() {
			@Override
			public void run() {
				// Reset to 0 because results 121 and 122 each add to the count; both requests
				// share one group, so their completion arrives once as banRequestId.
				MyInfoModel.getInstance().setBanCount(0);
				NcJSONObject params = new NcJSONObject();
				params.put("AppGroupId", "6");
				String banUrl = "/users/v1.0/" + MyInfoModel.getUserId() + "/bans";
				RequestInfo banStatus6 = new RequestInfo.Builder().setRequestCode(121).setUrl(banUrl)
						.putClass(BanStatus.class).setParams(params).build();

				params = new NcJSONObject();
				params.put("AppGroupId", "14");
				banUrl = "/users/v1.0/" + MyInfoModel.getUserId() + "/bans";
				RequestInfo banStatus14 = new RequestInfo.Builder().setRequestCode(122).setUrl(banUrl)
						.putClass(BanStatus.class).setParams(params).build();

				banRequestId = requestNetwork(false, banStatus6, banStatus14);
			}
		});
	}

	private void runNetworkRequests() {
		AppLogger.info(activityName, "runNetwork");
		showProgressBar();
		// Seven requests share one group id; the version check among them may set mainStarted
		// before goMain runs.
		contentRequestId = requestNetwork(false, createMenuRequest(), createWorldMenuRequest(),
				createArea50003Request(), createArea50007Request(), createArea50008Request(),
				createVersionCheckRequest(), createMyCharactersRequest());
		AppLogger.info(activityName, "runNetwork requestContentInformations : " + contentRequestId);
	}

	@Override
	protected void onCompletedNetworkRequest(int code) {
		super.onCompletedNetworkRequest(code);

		AppLogger.info(activityName, "onCompletedNetworkRequest requestGroupId : " + code + " | " +
				"requestConfirmBan | " + banRequestId + " | requestContentInformations : " +
				contentRequestId);

		if (contentRequestId == code) {
			// goMain is delayed by 100 ms, and it is still skipped if mainStarted has been set.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goMain();
				}
			}, 100);
		} else if (banRequestId == code) {
			// When the ban group finishes, the content group starts.
			runAfterUserInfo();
		}

	}

	private void goMain() {
		AppLogger.info(activityName, "goMain : " + mainStarted);

		// Keeps the flow from moving on while an update popup is holding it.
		if (!mainStarted) {
			goMainFromIntent();
		}

	}

	private void runAfterUserInfo() {
		AppLogger.info(activityName, "afterUserMe");
		runNetworkRequests();
	}

	@Override
	protected void onNetworkResult(BaseResult info, int requestId, RequestInfo request) {
		super.onNetworkResult(info, requestId, request);

		if (info == null) {
			AppLogger.error(activityName, "onReceivedNetworkResult BaseInfo is null requestId : " +
					requestId);
		} else if (requestId == 500) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult BATCH is not error");
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult BATCH is error");
			}
		} else if (requestId == 112) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult CONFIG_BANNER is not error");
				BnsDataCache.getInstance().setCampaignBanner((CampaignBanner) info);
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_BANNER is error");
			}
		} else if (requestId == 100) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult TEST is not error");
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult TEST is error");
			}
		} else if (requestId == 150) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult USER_INFO is not error");
				runLastStep();
			} else {
				AppLogger.info(activityName, "onReceivedNetworkResult USER_INFO not error");

				// Error code 3721 shows the IP alert and any other error shows the default toast;
				// both end the splash.
				if (info.getErrorCode() == 3721) {
					showIpAlert();
					finish();
				} else {
					showToastDefaultError();
					finish();
				}
			}
		} else if (requestId == 107) {
			if (!info.isError() && BnsDataCache.getInstance().getVersionCheck() != null) {
				int code = BnsDataCache.getInstance().getVersionCheck().getUpdateType();
				AppLogger.info(activityName, "onReceivedNetworkResult CONFIG_VERSION_CHECK is " +
						"not error resultValue : " + code);

				// Update type 1 sets mainStarted and shows a popup with no callback, so the flow
				// does not reach goMain from here. Type 2 blocks only while the optional popup is
				// showing: its callback clears the flag and calls goMain, and when the popup is
				// not allowed the flag is cleared at once. Any other type leaves mainStarted
				// untouched.
				if (code == 1) {
					mainStarted = true;
					ShowPopup.update(this, true, BnsDataCache.getInstance().getVersionCheck()
							.getMarketUrl(), null);
				} else if (code == 2) {
					mainStarted = true;

					if (shouldShowUpdateTry(BnsDataCache.getInstance().getVersionCheck().getLastVersion
							())) {
						ShowPopup.update(this, false, BnsDataCache.getInstance().getVersionCheck()
								.getMarketUrl(), new ShowPopup.UpdateCallback() {
							@Override
							public void onNextProcess(boolean isEvenIfFail) {
								mainStarted = false;
								goMain();
							}
						});
					} else {
						mainStarted = false;
					}
				}
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_VERSION_CHECK is " +
						"error");
			}
		} else if (requestId == 121) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult " +
						"COMMUNITY_MAIN_CHECK_BAN_6 is not error");
				MyInfoModel.getInstance().addBanCount((BanStatus) info);
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult " +
						"COMMUNITY_MAIN_CHECK_BAN_6 is error");
			}
		} else if (requestId == 122) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult " +
						"COMMUNITY_MAIN_CHECK_BAN_14 is not error");
				MyInfoModel.getInstance().addBanCount((BanStatus) info);
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult " +
						"COMMUNITY_MAIN_CHECK_BAN_14 is error");
			}
		} else if (requestId == 149) {
			if (!info.isError()) {
				AppLogger.info(activityName, "onReceivedNetworkResult CHARACTERS is not error");
				MyInfoModel.getInstance().setNeedSetWebCharacter(true);
			} else {
				AppLogger.error(activityName, "onReceivedNetworkResult CHARACTERS is error");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		startHandler = null;
	}

	@Override
	protected void onLoginResult(boolean isSuccess) {
		super.onLoginResult(isSuccess);
		// A successful login rejoins the flow at the user info request; a failed one ends the
		// splash.
		if (isSuccess) {
			runThirdStep();
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// Allows the optional update popup at most once a day and at most 30 times per version.
	private boolean shouldShowUpdateTry(String version) {
		boolean result = true;

		Date date = new Date();
		// The date string has day precision, so any two calls on the same calendar day compare
		// equal.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		String today = dateFormat.format(date);

		String lastTryDate = Prefs.getString(getApplicationContext(), "updateTryDate");
		if (lastTryDate == null || !lastTryDate.equals(today)) {
			// The date is saved before the count check, so a day on which the limit refuses the
			// popup still uses up that day.
			Prefs.putString(getApplicationContext(), "updateTryDate", today);

			// Any exception inside, such as a missing or non-numeric stored count, is swallowed
			// and leaves result true.
			try {
				String previousVersion = Prefs.getString(getApplicationContext(),
						"updateTryVersion");
				String previousUpdateCount = Prefs.getString(getApplicationContext(),
						"updateTryCount");

				// Example: a stored version "1.0" with count "29", asked again for "1.0", stores
				// "30" and returns true; on the next day "30" is not below 30, so the result is
				// false. A different version resets the count to "1".
				if (!version.equals(previousVersion)) {
					Prefs.putString(getApplicationContext(), "updateTryVersion", version);
					Prefs.putString(getApplicationContext(), "updateTryCount", "1");
				} else {
					long count = Integer.parseInt(previousUpdateCount);

					if (count < 30) {
						Prefs.putString(getApplicationContext(), "updateTryCount", Integer
								.toString((int) (count + 1)));
					} else {
						result = false;
					}
				}
			} catch (Exception e) {
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Initialised with the activity before onCreate runs, so it is already set when onCreate calls
	 * onRefresh2.
	 */
	Runnable startRunnable = SplashRunnable.create(this);

}
