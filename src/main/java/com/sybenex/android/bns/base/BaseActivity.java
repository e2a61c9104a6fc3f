/*
 * Abstract base screen that reports each lifecycle step to the App singleton and to
 * ActivityTracker. It owns a RequestHook that sends grouped network requests and routes every
 * result and group completion back through onNetworkResult and onCompletedNetworkRequest. Signal
 * events arriving through onRxEvent are dispatched by handleSignal into navigation: boards,
 * articles, fragments, login, logout and external links. Login and logout are chains of
 * asynchronous callbacks: performLogout unregisters the push token, then logs out of the auth
 * services, then clears local account state, while finishLogin closes the login screen after a
 * short delay. Request codes passed to startActivityForResult must match the codes checked in
 * onActivityResult.
 */
package com.sybenex.android.bns.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.ResponseDispatcher;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.ui.LoadingDialog;
import com.sybenex.android.bns.common.ui.bnsimageviewer.ImageViewerLauncher;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.NotiPrefs;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CharacterModel;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.logic.Launcher;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.worldshop.CommunityListFragment;
import com.sybenex.android.bns.ui.worldshop.MyInfoListFragment;
import com.sybenex.android.bns.ui.worldshop.PromotionCouponFragment;
import com.sybenex.android.bns.ui.worldshop.WorldShopFragment;
import com.sybenex.android.bns.ui.activity.AlbumActivity;
import com.sybenex.android.bns.ui.activity.LoginActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.activity.SplashActivity;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.UrlRules;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcFacebookAuth;
import com.sybenex.android.mop.NcGoogleAuth;
import com.sybenex.android.mop.NcPush;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.NcUser;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements ViewLifecycle {

    /**
     * States are stored in App per simple class name: ACTIVE is set in onCreate and again in
     * onPause, FOREGROUND in onResume and INACTIVE in onDestroy; LAST_POPUP is never set in this
     * class.
     */
    public enum ActivityState {
        ACTIVE,
        INACTIVE,
        FOREGROUND,
        LAST_POPUP
    }

    /**
     * When set, this replaces the default back handling entirely, so the listener must finish the
     * screen itself if it should close.
     */
    public interface BackPressListener {
        void onBack();
    }

    /**
     * Computed once from the runtime subclass; it is the log tag and the key for RequestHook
     * start/stopListening, and it equals the getClass().getSimpleName() key used for App state.
     */
    public final String activityName = this.getClass().getSimpleName();

    /**
     * Created in onCreate and set to null in onDestroy; requestNetwork and onNetworkResult test
     * for null so calls that arrive after destruction do nothing.
     */
    private RequestHook requestManager;
    /**
     * Built when the activity is constructed, so it posts to the constructing thread's looper;
     * handed out through getHandler.
     */
    private Handler handler = new Handler();
    /**
     * True only between onResume and onPause; handleSignal relies on it so that just the visible
     * screen opens the comment writer.
     */
    public boolean resumed;
    public LoadingDialog loadingView;
    private BackPressListener backPressListener;
    /**
     * Read by onStart, so setTrackingPage has to be called before the screen starts for the page
     * to be reported.
     */
    private com.sybenex.android.bns.analytics.Page trackingPage = null;

    /**
     * Marks the screen INACTIVE so isActivityActive turns false, then stops listening under
     * activityName and drops the hook before super runs; nulling the field makes late
     * requestNetwork calls return 9002 and late results skip the completion check.
     */
    @Override
    protected void onDestroy() {
        AppLogger.info(activityName, " onDestroy()");
        App.getInstance().setActivityState(getClass().getSimpleName(), ActivityState.INACTIVE);

        requestManager.stopListening(activityName);
        requestManager.reset();
        requestManager = null;

        super.onDestroy();

        ActivityTracker.setUp();
    }

    /**
     * Registers as ACTIVE, then builds the RequestHook; startListening under activityName pairs
     * with stopListening in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(activityName, " onCreate()");

        ActivityTracker.trackCreate(this);

        resumed = false;
        App.getInstance().setActivityState(getClass().getSimpleName(), ActivityState.ACTIVE);

        // Group completion goes to onCompletedNetworkRequest and each success to onNetworkResult,
        // which asks the hook whether the request finished its group, so subclasses overriding
        // onNetworkResult should call super to keep that check.
        requestManager = RequestHook.create(new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onGroupCompleted(final int requestGroupId) {
                BaseActivity.this.onCompletedNetworkRequest(requestGroupId);
            }

            @Override
            public void onSuccess(final BaseResult result, int requestId, RequestInfo requestParam) {
                onNetworkResult(result, requestId, requestParam);
            }
        });
        requestManager.startListening(activityName, BaseActivityCallback.create(this));
    }

    private void forwardEvent(Object saved) {
        onRxEvent(saved);
    }

    /**
     * Moves the state to FOREGROUND and sets resumed, which gates ARTICLE_COMMENT_WRITE handling.
     */
    @Override
    protected void onResume() {
        super.onResume();

        App.getInstance().setActivityState(getClass().getSimpleName(), ActivityState.FOREGROUND);
        AppLogger.info(activityName, " onResume()");

        ActivityTracker.activateFacebook(this);

        resumed = true;
    }

    /**
     * Drops back to ACTIVE rather than INACTIVE, so a paused screen still counts as active for
     * isActivityActive.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.info(activityName, " onPause()");

        App.getInstance().setActivityState(getClass().getSimpleName(), ActivityState.ACTIVE);

        ActivityTracker.deactivateFacebook(this);

        resumed = false;
    }

    /**
     * True for every state except INACTIVE, so paused and stopped screens count; the key is a
     * simple class name, so two live instances of one class share a single entry.
     */
    public static boolean isActivityActive(String activityName) {
        AppLogger.info("BaseActivity", " isActive activityName : " + activityName);
        return !App.getInstance().getActivityState(activityName).equals(ActivityState.INACTIVE);
    }

    /**
     * Reports the start with whatever trackingPage holds at this moment.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.info(activityName, " onStart()");

        ActivityTracker.trackStart(this, trackingPage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.info(activityName, " onStop()");

        ActivityTracker.trackStop(this);
    }

    /**
     * 5009 comes back from openNotificationList and 5002 from callLogin and resetLogin; only
     * RESULT_OK counts as a successful login, so a cancel or any other code gives false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.info(activityName, " onActivityResult() requestCode : " + requestCode + " | resultCode : " + resultCode);

        if (requestCode == 5009) {
            // 알림 리스트 종료 후 실행
            onNotificationListClosed();
        } else if (requestCode == 5002) {
            onLoginResult(resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * Called when the notification list opened by openNotificationList closes.
     */
    protected void onNotificationListClosed() {
    }

    /**
     * Default only logs; subclasses override it to react to the 5002 result.
     */
    protected void onLoginResult(boolean result) {
        AppLogger.info(activityName, "onResultLogin isSuccess : " + result);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task instead of stacking
     * another; its result returns under 5002.
     */
    public void callLogin() {
        AppLogger.info(activityName, "callLogin()");

        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 5002);
    }

    /**
     * NEW_TASK with CLEAR_TASK wipes the whole task and makes the splash the new root.
     */
    public void resetLogin() {
        AppLogger.info(activityName, "resetLogin()");

        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 5002);
    }

    /**
     * Logs out and returns to the splash with a toast.
     */
    public void logout() {
        performLogout(true);
    }

    /**
     * Steps run in order: cookies and stored character id are cleared at once, then the push token
     * is unregistered, then the auth logout runs, and only inside its callback is local account
     * state cleared and the screen finished.
     */
    public void performLogout(final boolean isGoSplashActivity) {
        AppLogger.info(activityName, "callLogout()");

        CommonUtils.clearWebViewCookies(this);
        MyInfoModel.getInstance().saveCharacterId(this, -1);

        // goMainActivity is false so the callback is invoked instead of finishLogin; its result is
        // ignored, so a failed unregister does not stop the logout.
        unregisterPushDevice(false, new NcCallback() {
            @Override
            public void onCompleted(NcResult result) {
                NcAuth.logout(new NcCallback() {
                    @Override
                    public void onCompleted(NcResult logoutResult) {
                        AppLogger.info(activityName, "NcAuth Logout result : " + logoutResult.toJsonString());

                        // The Facebook and Google logouts are fired without waiting and their
                        // callbacks only log, so the local state below is cleared even if either
                        // fails.
                        NcFacebookAuth.logoutFacebook(new NcCallback() {
                            @Override
                            public void onCompleted(NcResult result) {
                                AppLogger.info(activityName, "NcFacebookAuth Logout result : " + result.toJsonString());
                            }
                        });

                        NcGoogleAuth.logoutGoogle(BaseActivity.this, new NcCallback() {
                            @Override
                            public void onCompleted(NcResult result) {
                                AppLogger.info(activityName, "NcGoogleAuth Logout result : " + result.toJsonString());
                            }
                        });

                        // 로그아웃시 푸시 결과와 상관없이 로그아웃 처리
                        updateAccountState(false, false);
                        // Push notifications are turned off in the stored preferences after the
                        // account is marked logged out.
                        NotiPrefs notiPrefs = NotiPrefs.getInstance(App.getInstance().getApplicationContext());
                        notiPrefs.setPushNotiEnabled(false);

                        // With false, no toast or splash is shown and the screen just finishes.
                        if (isGoSplashActivity) {
                            Toast.makeText(BaseActivity.this, R.string
                                    .run_logout, Toast.LENGTH_SHORT).show();

                            resetLogin();
                        }
                        // Runs in both branches; when resetLogin ran, the splash has already been
                        // started in a cleared task.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts to the main looper with a 100 ms delay, so it can be called from push callbacks on any
     * thread; on success without a caller the instance must be a BaseHomeActivity for the cast to
     * hold.
     */
    public void finishLogin(boolean isSuccessLogin) {
        final boolean isSuccess = isSuccessLogin;
        AppLogger.info(activityName, "finishLogin isSuccessLogin : " + isSuccess);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if (isSuccess) {
                    // nobody waits for the result: the main screen opens; else the caller
                    // (e.g. the splash) goes on with it
                    if (BaseActivity.this.getCallingActivity() == null) {
                        AppLogger.info(activityName, "finishLogin 1");
                        ((BaseHomeActivity) BaseActivity.this).goMainFromIntent();
                    } else {
                        AppLogger.info(activityName, "finishLogin 2");
                        BaseActivity.this.setResult(Activity.RESULT_OK);
                    }
                    // Sent after either success branch, before the screen finishes.
                    Signal.sendRefresh();
                } else {
                    AppLogger.info(activityName, "finishLogin 3");
                    // The caller's onActivityResult sees this as a failed login, for example
                    // onLoginResult(false) under 5002.
                    BaseActivity.this.setResult(Activity.RESULT_CANCELED);
                }

                AppLogger.info(activityName, "finishLogin finish");
                BaseActivity.this.finish();
            }
        }, 100);
    }

    /**
     * Both push options are sent as "1"; whether registration fails or succeeds, goMainActivity
     * leads to finishLogin(true), so a push error never blocks login, and with false nothing
     * further happens.
     */
    public void registerPushDevice(final boolean goMainActivity) {
        AppLogger.info(activityName, "registerPushDevice isGoMainActivity : " + goMainActivity);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("ad_push_enable", "1");
        dataMap.put("night_push_enable", "1");

        NcPush.registerDeviceToken(dataMap, new NcCallback() {
            @Override
            public void onCompleted(NcResult result) {
                AppLogger.info(activityName, "registerDevice onCompleted : " + result
                        .toJsonString());

                if (result.hasError()) {
                    AppLogger.error(activityName, "registerDevice Failed!!! : ");
                    if (goMainActivity) {
                        finishLogin(true);
                    }
                } else {
                    if (goMainActivity) {
                        finishLogin(true);
                    }
                }
            }
        });
    }

    /**
     * No callback is given, so with goMainActivity false nothing runs after the unregister
     * completes.
     */
    public void unregisterPushDeviceQuietly(final boolean goMainActivity) {
        unregisterPushDevice(goMainActivity, null);
    }

    /**
     * goMainActivity wins over the callback: when true the callback is skipped and
     * finishLogin(true) runs; error and success take the same path apart from logging.
     */
    public void unregisterPushDevice(final boolean goMainActivity, final NcCallback callback) {
        NcPush.unregisterDeviceToken(new NcCallback() {
            @Override
            public void onCompleted(NcResult result) {
                AppLogger.info(activityName, "unRegisterPushDevice onCompleted : " + result
                        .toJsonString());

                if (result.hasError()) {
                    AppLogger.error(activityName, "unRegisterPushDevice Failed!!! : ");
                    if (goMainActivity) {
                        finishLogin(true);
                    } else if (callback != null) {
                        callback.onCompleted(result);
                    }
                } else {
                    if (goMainActivity) {
                        finishLogin(true);
                    } else if (callback != null) {
                        callback.onCompleted(result);
                    }
                }
            }
        });
    }

    /**
     * With no game account id the callback gets a null result without a network call, so callers
     * must accept a null NcResult.
     */
    protected void verifySession(NcCallback callback) {
        if (!TextUtils.isEmpty(NcUser.getGameAccountId())) {
            NcAuth.verifySession(callback);
        } else {
            callback.onCompleted(null);
        }
    }

    public boolean isAuthenticated() {
        return MyInfoModel.getInstance().isLoggedIn(this);
    }

    /**
     * The refresh flag is passed through to MyInfoModel along with the logged-in value.
     */
    protected void updateAccountState(boolean hasAccount, boolean isRefreshListFragment) {
        MyInfoModel.getInstance().setLoggedIn(this, hasAccount, isRefreshListFragment);
    }

    public boolean hasCharacter() {
        return CharacterModel.getInstance().hasCharacter(this);
    }

    public boolean isCharacterPlaying() {
        return MyInfoModel.getInstance().getGameInfo().playing;
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    /**
     * When a listener is set, super is never called, so the default back navigation is skipped.
     */
    @Override
    public void onBackPressed() {
        AppLogger.info(activityName, " onBackPressed()");
        if (backPressListener != null) {
            backPressListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Synchronized so groups are registered one at a time; returns the hook's group id, or 9002
     * when the hook is gone, the same value onCompletedNetworkRequest treats as a failure.
     */
    protected synchronized int requestNetwork(boolean concurrentTask, RequestInfo... requests) {
        return requestManager != null ? requestManager.requestGroup(concurrentTask, requests) : 9002;
    }

    /**
     * Default groups run concurrently.
     */
    protected synchronized int requestNetworkDefault(RequestInfo... requests) {
        return requestNetwork(true, requests);
    }

    protected void onNetworkResult(BaseResult result, int requestId, RequestInfo requestInfo) {
        AppLogger.info(activityName, "onReceivedNetworkResult requestId : " + String.valueOf
                (requestId));

        if (requestManager != null) {
            requestManager.checkIsCompleted(requestId, requestInfo);
        }
    }

    protected void onCompletedNetworkRequest(int requestGroupId) {
        AppLogger.info(activityName, "onCompletedNetworkRequest requestGroupId : " +
                requestGroupId);

        // A group id of 9002 shows the failure toast; posting to the main looper keeps the Toast
        // on the UI thread whichever thread delivers the callback.
        if (requestGroupId == 9002) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, R.string.data_fail_message, Toast
                            .LENGTH_SHORT).show();
                }
            });
        }
    }

    // Intent를 Bundle로 변환
    public static Bundle intentToBundle(Intent intent) {
        // A null intent yields an empty bundle; the data Uri is stored under "_uri" first, then
        // extras are copied, so an extra named "_uri" overwrites it.
        Bundle args = new Bundle();
        if (intent != null) {
            Uri dt = intent.getData();
            if (dt != null) {
                args.putParcelable("_uri", dt);
            }
            if (intent.getExtras() != null) {
                args.putAll(intent.getExtras());
            }
        }
        return args;
    }

    /**
     * Dispatches on the signal's remote command; commands not listed do nothing, and the method
     * returns false in every case. Apart from ARTICLE_COMMENT_WRITE, each branch runs on every
     * screen instance that receives the signal.
     */
    protected boolean handleSignal(Signal signal) {
        AppLogger.info(activityName, "BaseActivity handleSignal name : " + getClass()
                .getSimpleName() + " | " + isTaskRoot() + " | " + isFinishing() + " | " +
                isRestricted() + " | ");

        RemoteCommand rc = signal.getRemoteCommand();
        if (rc == RemoteCommand.WEB_REQUEST_POPUP) {
            if (signal.hasParam("cmd")) {
                String cmd = signal.getParam("cmd");
                // "open" loads the url expecting a result under 5000; "close" sets RESULT_OK with
                // the cb value only when one is present and finishes either way.
                if (cmd.equals("open")) {
                    Signal.openUrlForResult(this, signal.getParam("url"), 5000);
                } else if (cmd.equals("close")) {
                    if (signal.hasParam("cb")) {
                        Intent intent = new Intent();
                        intent.putExtra("cb", signal.getParam("cb"));
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
            }
        } else if (rc == RemoteCommand.CHARACTER) {
            // Opens the character screen expecting a result under 5003.
            Signal.openUrlForResult(this, "noob://character", 5003);
        } else if (rc == RemoteCommand.ARTICLE_CONTENTS) {
            AppLogger.info(activityName, "BaseActivity handleSignal ARTICLE_CONTENTS params : " +
                    CommonUtils.mapToQueryString(signal.getParams()));
            String aliasName = signal.getParam("board_alias");
            // A missing or non-numeric article_id stays 0, as does category_id below; for example
            // "abc" gives 0.
            int articleId = 0;
            String articleIVal = signal.getParam("article_id");
            if (!TextUtils.isEmpty(articleIVal) && CommonUtils.isNumeric(articleIVal)) {
                articleId = Integer.valueOf(articleIVal);
            }
            int categoryId = 0;
            String categoryIdVal = signal.getParam("category_id");
            if (!TextUtils.isEmpty(categoryIdVal) && CommonUtils.isNumeric(categoryIdVal)) {
                categoryId = Integer.valueOf(categoryIdVal);
            }
            String url = BnsUtils.getArticleUrl(articleId, aliasName);
            SingleFragmentActivity.startArticleDetail(this, getWindow().getDecorView(), "", url,
                    "normal", aliasName, categoryId, articleId);
        } else if (rc == RemoteCommand.ARTICLE_WRITE) {
            AppLogger.info(activityName, "BaseActivity handleSignal ARTICLE_WRITE params : " +
                    CommonUtils.mapToQueryString(signal.getParams()));
        } else if (rc == RemoteCommand.ARTICLE_COMMENT_LIST) {
            AppLogger.info(activityName, "BaseActivity handleSignal ARTICLE_COMMENT_LIST " +
                    "params : " + CommonUtils.mapToQueryString(signal.getParams()));
            // All signal parameters are forwarded unchanged as the query string of the reply list
            // link.
            Signal.openUrl(this, "noob://article/replyList?" + CommonUtils.mapToQueryString(signal.getParams
                    ()));
        } else if (rc == RemoteCommand.ARTICLE_COMMENT_WRITE && resumed) {
            // every live screen hears the bus: only the one the user acted on opens the writer
            AppLogger.info(activityName, "BaseActivity handleSignal ARTICLE_COMMENT_WRITE " +
                    "params : " + CommonUtils.mapToQueryString(signal.getParams()));
            Signal.openUrl(this, "noob://article/replyWrite?" + CommonUtils.mapToQueryString(signal
                    .getParams()));
        } else if (rc == RemoteCommand.BOARD) {
            final BaseActivity activity = this;

            // Bundle values are resolved on a new thread and only the fragment start is posted
            // back to the main looper; a missing or empty board_alias means nothing opens.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String aliasName = signal.getParam("board_alias");
                    if (!TextUtils.isEmpty(aliasName)) {
                        String boardName = "";
                        String categoryStrValue = "";
                        String categoryName = "";
                        int categoryId = 0;
                        boolean hasCategories = BnsUtils.isGaiaCategory(aliasName);
                        Bundle bundle = new Bundle();
                        if (signal.hasParam("category_id") && !TextUtils.isEmpty(signal.getParam("category_id"))
                                && CommonUtils.isNumeric(signal.getParam("category_id"))) {
                            categoryId = Integer.valueOf(signal.getParam("category_id"));
                        }

                        // A missing, non-numeric or non-positive category_id falls back to the id
                        // derived from the alias.
                        if (categoryId <= 0) {
                            categoryId = BnsUtils.getCategoryId(aliasName, hasCategories);
                        }

                        if (signal.hasParam("category_name")) {
                            categoryName = signal.getParam("category_name");
                        }

                        // Signal values win; an absent or empty category_name or
                        // category_str_value is replaced by the value derived from the alias.
                        if (TextUtils.isEmpty(categoryName)) {
                            categoryName = BnsUtils.getCategoryName(aliasName, hasCategories);
                        }

                        if (signal.hasParam("category_str_value")) {
                            categoryStrValue = signal.getParam("category_str_value");
                        }

                        if (TextUtils.isEmpty(categoryStrValue)) {
                            categoryStrValue = BnsUtils.getAliasName(aliasName, hasCategories);
                        }

                        // "image" and other aliases take their board name from the alias; "news"
                        // forces hasCategories false and names the board only for id 30
                        // (announcement label) or 33 (update label) unless board_name is given, so
                        // any other news id leaves boardName empty.
                        if (aliasName.equals("image")) {
                            boardName = BnsUtils.getBoardName(aliasName);
                            bundle.putString("type", "image");
                        } else if (aliasName.equals("news")) {
                            hasCategories = false;
                            if (categoryId == 30) {
                                if (signal.hasParam("board_name")) {
                                    boardName = signal.getParam("board_name");
                                } else {
                                    boardName = getString(R.string.label_announcement);
                                }
                            } else if (categoryId == 33) {
                                if (signal.hasParam("board_name")) {
                                    boardName = signal.getParam("board_name");
                                } else {
                                    boardName = getString(R.string.label_update);
                                }
                            }

                            bundle.putString("type", "notice");
                        } else {
                            boardName = BnsUtils.getBoardName(aliasName);
                            bundle.putString("type", "normal");
                        }

                        AppLogger.info(activityName, "BaseActivity handleSignal BOARD " +
                                "params name : " + boardName);
                        AppLogger.info(activityName, "BaseActivity handleSignal BOARD " +
                                "params aliasName : " + aliasName);
                        AppLogger.info(activityName, "BaseActivity handleSignal BOARD " +
                                "params categoryId : " + categoryId);
                        AppLogger.info(activityName, "BaseActivity handleSignal BOARD " +
                                "params categoryName : " + categoryName);
                        AppLogger.info(activityName, "BaseActivity handleSignal BOARD " +
                                "params categoryStrValue : " + categoryStrValue);

                        bundle.putString("boardAlias", aliasName);
                        bundle.putInt("categoryId", categoryId);
                        bundle.putBoolean("has_categories", hasCategories);
                        bundle.putString("boardName", boardName);
                        bundle.putString("categoryName", categoryName);
                        bundle.putString("categoryStrValue", categoryStrValue);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SingleFragmentActivity.startFragmentWithFade(activity,
                                        CommunityListFragment.class,
                                        bundle);
                            }
                        });
                    }
                }
            }).start();
        } else if (rc == RemoteCommand.IMAGE_VIEWER) {
            AppLogger.info(activityName, "handleSignal IMAGE_VIEWER params : " +
                    CommonUtils.mapToQueryString(signal.getParams()));
            ImageViewerLauncher.start(this, signal.getParams());
        } else if (rc == RemoteCommand.ALBUM) {
            startActivity(new Intent(this, AlbumActivity.class));
        } else if (rc == RemoteCommand.LOGIN) {
            callLogin();
        } else if (rc == RemoteCommand.LOGOUT) {
            logout();
        } else if (rc == RemoteCommand.WORLD_MARKET) {
            SingleFragmentActivity.startFragmentWithFade(this, WorldShopFragment.class, null);
        } else if (rc == RemoteCommand.LAUNCH_APP) {
            // Nothing launches when the package parameter is absent.
            String packageName = signal.getParam("package");
            if (packageName != null) {
                CommonUtils.launchApp(this, packageName);
            }
        } else if (rc == RemoteCommand.EXTERNAL_WEB) {
            String url = signal.getParam("url");
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Only http URLs are URL-decoded, once, before being opened; any exception
                    // from decoding or opening is logged and dropped.
                    if (CommonUtils.isHttpUrl(url)) {
                        url = CommonUtils.urlDecode(url);
                    }
                    AppLogger.info(activityName, "EXTERNAL_WEB url : " + url);
                    BnsUtils.runLoginUrl(this, url, false);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        } else if (rc == RemoteCommand.ALIM_CANCEL) {
            AppLogger.info(activityName, "BaseActivity handleSignal ALIM_CANCEL");
            // Closes this screen.
            finish();
        } else if (rc == RemoteCommand.ALIM_OPEN) {
            AppLogger.info(activityName, "BaseActivity handleSignal ALIM_OPEN");
            openNotificationList();
        } else if (rc == RemoteCommand.ARTICLECOMMUNITY) {
            // Both type and guid are required; an unknown type leaves myInfoListType unset, and
            // gcn is copied even when absent.
            if (signal.hasParam("type") && signal.hasParam("guid")) {
                Bundle args = new Bundle();
                String type = signal.getParam("type");
                AppLogger.info(activityName, "handleSignal ARTICLECOMMUNITY type : " +
                        type + " | guid : " + signal.getParam("guid"));
                if (type.equalsIgnoreCase("article")) {
                    args.putInt("myInfoListType", 0);
                } else if (type.equalsIgnoreCase("commented")) {
                    args.putInt("myInfoListType", 1);
                } else if (type.equalsIgnoreCase("scrap")) {
                    args.putInt("myInfoListType", 2);
                }

                args.putString("guid", signal.getParam("guid"));
                args.putString("gcn", signal.getParam("gcn"));
                SingleFragmentActivity.startFragmentWithFade(this, MyInfoListFragment.class, args);
            }
        } else if (rc == RemoteCommand.PROMOTION_COUPON) {
            AppLogger.info(activityName, "BaseActivity handleSignal PROMOTION_COUPON");
            // The four parameters are copied as given, including absent ones.
            Bundle args = new Bundle();
            args.putString("issue_id", signal.getParam("issue_id"));
            args.putString("guid", signal.getParam("guid"));
            args.putString("request_from_code", signal.getParam("request_from_code"));
            args.putString("request_key", signal.getParam("request_key"));
            SingleFragmentActivity.startFragmentWithFade(this, PromotionCouponFragment.class, args);
        }
        return false;
    }

    public void openNotificationList() {
        // The list returns under 5009, which ends in onNotificationListClosed.
        Signal.openUrlForResult(this, getConfigUrl("NOTI_LIST_URL"), 5009);
    }

    /**
     * Looks the key up in the cached reserved URL map and converts it; if any step throws, the key
     * itself is returned, so getConfigUrl("NOTI_LIST_URL") yields "NOTI_LIST_URL" on failure.
     */
    public String getConfigUrl(String key) {
        String url = key;

        try {
            url = UrlRules.convertUrl(BnsDataCache.getInstance().getReservedUrls().getUriMap().get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * String events are only logged, Signal events go to handleSignal, and any other type is
     * ignored after logging.
     */
    protected void onRxEvent(Object evt) {
        AppLogger.info(activityName, "_onRxEvent -> " + evt.toString() + " |  " +
                "isTaskRoot() : " + isTaskRoot() + " | act name : " + CommonUtils
                .getTopActivityClassName(this));
        if (evt instanceof String) {
            String tag = (String) evt;
            AppLogger.info("Base RxBus call by String : " + tag);
        }

        if (evt instanceof Signal) {
            handleSignal((Signal) evt);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        AppLogger.info(activityName, " startActivityForResult()");
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        AppLogger.info(activityName, " startActivity()");
        super.startActivity(intent);
    }

    public <T extends Fragment> void launchFragment(Class<T> fragmentClass) {
        launchFragment(fragmentClass, null);
    }

    /**
     * A null intent is passed straight to Launcher.start by the one-argument overload.
     */
    public <T extends Fragment> void launchFragment(Class<T> fragmentClass, Intent intent) {
        Launcher.start(this, fragmentClass, intent);
    }

    public Handler getHandler() {
        return handler;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.info(activityName, "onNewIntent");
    }

    public void setTrackingPage(com.sybenex.android.bns.analytics.Page trackingPage) {
        this.trackingPage = trackingPage;
    }
}
