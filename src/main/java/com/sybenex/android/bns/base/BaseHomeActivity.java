/*
 * Provides the shared base for home-style screens. It keeps the current fragment and a
 * network-error flag, builds RequestInfo objects for content, character, user and market
 * endpoints, and routes each finished response by request code into MyInfoModel, BnsDataCache,
 * UserDataCache or CharacterModel. Error and maintenance screens open only when this activity is
 * on top of its task and ErrorFragment is not already the current fragment. Signals from the rest
 * of the app become refresh, error, progress, board and report actions. Web pages that need a
 * token go through an auth token fetch and WebJsonActivity, and the cookie and session it returns
 * are stored in onActivityResult.
 */
package com.sybenex.android.bns.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.common.ui.LoadingDialog;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.BoardList;
import com.sybenex.android.bns.model.CampaignBanner;
import com.sybenex.android.bns.model.CharacterInfoResult;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.ClassRecommend;
import com.sybenex.android.bns.model.CommunityBannerList;
import com.sybenex.android.bns.model.CommunityCategories;
import com.sybenex.android.bns.model.HomeModel;
import com.sybenex.android.bns.model.ItemListResult;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.NotiCountResult;
import com.sybenex.android.bns.model.PlusResult;
import com.sybenex.android.bns.model.ReservedUrlResult;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.model.UsersMeResult;
import com.sybenex.android.bns.model.VersionCheckResult;
import com.sybenex.android.bns.model.WebUrlPatternLoader;
import com.sybenex.android.bns.model.WorldContentsData;
import com.sybenex.android.bns.model.CharacterModel;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.activity.ErrorActivity;
import com.sybenex.android.bns.ui.activity.MainActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.activity.WebJsonActivity;
import com.sybenex.android.bns.ui.worldshop.ErrorFragment;
import com.sybenex.android.bns.ui.worldshop.ReportFragment;
import com.sybenex.android.bns.ui.worldshop.SearchFragment;
import com.sybenex.android.bns.ui.worldshop.SwipeWebFragment;
import com.sybenex.android.bns.ui.worldshop.WebFragment;
import com.sybenex.android.bns.ui.worldshop.WorldShopCategoryFragment;
import com.sybenex.android.bns.ui.worldshop.WorldShopSearchResultFragment;
import com.sybenex.android.bns.ui.worldshop.WorldShopSubCategoryFragment;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.web.ui.AdvanceWebView;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.Utils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Callback;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2PrepareResult;
import com.sybenex.nc2sdk.api.Nc2Response;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;

public abstract class BaseHomeActivity extends BaseActivity {

    /**
     * Set to true by each error and maintenance opener below, even when no screen is actually
     * opened, and set back to false only by hideNetworkError.
     */
    protected boolean networkErrorShown;

    /**
     * The fragment this activity treats as active. The error openers compare its simple class name
     * with ErrorFragment so a second error screen is not stacked. onActivityResult casts it to
     * WebFragment or SwipeWebFragment and forwards results to it when it is a BaseHomeFragment. It
     * is public and is never assigned in this class.
     */
    public Fragment currentFragment;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume and onPause call CookieSyncManager.getInstance, which needs this instance to
        // exist first, so it must be created here before those callbacks run.
        CookieSyncManager.createInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing runs only while the activity is in the foreground and is stopped again in
        // onPause.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();

        // Dismissing here keeps a loading dialog from outliving the paused window. loadingView
        // itself stays set, so isProgressBarShowing reports false until the next showProgressBar
        // replaces it.
        if(loadingView!=null && loadingView.isShowing()) loadingView.dismiss();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Every layout set through this override gets the status bar style, so subclasses calling
        // setContentView(int) need not apply it themselves.
        applyStatusBarStyle();
    }

    // Transparent status bar with dark icons on M+, light grey status bar on Lollipop
    protected void applyStatusBarStyle() {
        // Below Lollipop nothing changes, because setStatusBarColor exists only from that API
        // level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                // setSystemUiVisibility replaces the whole flag set, so the light-status-bar flag
                // clears any other system UI flags set on the decor view.
                if (getWindow().getDecorView() != null)
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(Color.LTGRAY);
            }
        }
    }

    @Override
    public boolean handleSignal(Signal signal) {
        // Only PROGRESS returns true directly. Every other command, whether handled here or not,
        // still falls through to the base class handler, so the base may act on it as well.
        // REFRESH and REFRESH_CHARACTER_CHANGE both rerun onSetup, which does nothing here unless
        // a subclass overrides it.
        RemoteCommand command = signal.getRemoteCommand();
        if (command != null && command == RemoteCommand.REFRESH) {
            AppLogger.info(activityName," handleSignal REFRESH");
            onSetup();
        } else if (command != null && command == RemoteCommand.REFRESH_CHARACTER_CHANGE) {
            AppLogger.info(activityName," handleSignal REFRESH_CHARACTER_CHANGE");
            onSetup();
        } else if (command != null && command == RemoteCommand.NETWORK_ERROR) {
            AppLogger.info(activityName," handleSignal NETWORK_ERROR");
            showNetworkError();
        } else if (command == RemoteCommand.PROGRESS) {
            // The dialog is shown only when a show param exists and parses as true. A missing
            // param or any other text, such as show=yes, hides it instead.
            if (signal.getParams().containsKey("show") && Boolean.parseBoolean(signal.getParam("show"))) {
                showProgressBar();
            } else {
                hideProgressBar();
            }
            return true;
        } else if (command == RemoteCommand.SEARCH_NORMAL) {
            AppLogger.info(activityName, "handleSignal NORMAL_SEARCH");
            // Both search commands open SearchFragment through openBoard and differ only in the
            // board type passed on.
            openBoard(6012);
        } else if (command == RemoteCommand.SEARCH_BOARD) {
            AppLogger.info(activityName, "handleSignal SEARCH_BOARD");
            openBoard(6014);
        } else if (command == RemoteCommand.REPORT) {
            // All three params must be present, or the report is silently skipped. report_type and
            // report_id go through Integer.valueOf, so a non-numeric value throws
            // NumberFormatException out of handleSignal.
            if (signal.hasParam("report_type") && signal.hasParam("report_id") && signal.hasParam("writer")) {
                AppLogger.info(activityName, "handleSignal REPORT type : "+Integer.valueOf(signal.getParam("report_type"))+" | id : "+Integer.valueOf(signal.getParam("report_id"))+" | writer : "+signal.getParam("writer"));
                openReportWriter(Integer.valueOf(signal.getParam("report_type")), Integer.valueOf(signal.getParam("report_id")), signal.getParam("writer"));
            }
        }
        return super.handleSignal(signal);
    }

    /**
     * Opens ErrorFragment with error_type 9001 in a new single-fragment screen with a fade
     * transition. The flag is set before the checks, so it becomes true even when no screen is
     * opened.
     */
    protected void showNetworkError() {
        AppLogger.info(activityName," showNetworkError");
        networkErrorShown = true;

        Bundle b = new Bundle();
        b.putInt("error_type", 9001);

        AppLogger.info(activityName," showNetworkError this : "+this.getClass().getSimpleName()+" | isTopActivityOnTask() : "+CommonUtils.isTopActivityOnTask(this));
        if (CommonUtils.isTopActivityOnTask(this)) {
            // Comparing simple names rather than classes means any fragment class named
            // ErrorFragment, in any package, also counts as already showing.
            if(currentFragment != null && currentFragment.getClass().getSimpleName().equals(ErrorFragment.class.getSimpleName())) {
                AppLogger.info(activityName," showNetworkError already showing");
            } else {
                SingleFragmentActivity.startFragmentWithFade(this, ErrorFragment.class, b);
            }
        }
    }

    /**
     * Makes the same checks as showNetworkError, but starts ErrorActivity for result with request
     * code 5010. The outcome returns to onActivityResult, where a result other than RESULT_OK
     * closes this activity unless it is MainActivity.
     */
    public void showNetworkErrorForActivity() {
        AppLogger.info(activityName," showNetworkErrorForActivity");
        networkErrorShown = true;

        Bundle b = new Bundle();
        b.putInt("error_type", 9001);

        AppLogger.info(activityName," showNetworkErrorForActivity this : "+this.getClass().getSimpleName()+" | isTopActivityOnTask() : "+CommonUtils.isTopActivityOnTask(this));
        if (CommonUtils.isTopActivityOnTask(this)) {
            if(currentFragment != null && currentFragment.getClass().getSimpleName().equals(ErrorFragment.class.getSimpleName())) {
                AppLogger.info(activityName," showNetworkErrorForActivity already showing");
            } else {
                Intent i = new Intent(this, ErrorActivity.class);
                i.putExtras(b);
                startActivityForResult(i, 5010);
            }
        }
    }

    /**
     * Puts the first argument under error_msg and the second under error_time, with error_type
     * 9002, for ErrorFragment to read.
     */
    protected void showPMAlert(String text, String time) {
        AppLogger.info(activityName," showPMAlert");
        networkErrorShown = true;

        Bundle b = new Bundle();
        b.putInt("error_type", 9002);
        b.putString("error_msg", text);
        b.putString("error_time", time);

        AppLogger.info(activityName," showPMAlert this : "+this.getClass().getSimpleName()+" | isTopActivityOnTask() : "+CommonUtils.isTopActivityOnTask(this)+" | msg : "+text+" | time : "+time);
        // Uses startSingleFragment with error_type 9002 and the given message and time.
        if (CommonUtils.isTopActivityOnTask(this)) {
            if(currentFragment != null && currentFragment.getClass().getSimpleName().equals(ErrorFragment.class.getSimpleName())) {
                AppLogger.info(activityName," showPMAlert already showing");
            } else {
                SingleFragmentActivity.startSingleFragment(this, ErrorFragment.class, b);
            }
        }
    }

    /**
     * Puts the device address from Utils.getIpAddress under error_ip, with error_type 9003. Apart
     * from that it follows the same top-of-task and already-showing checks as showNetworkError.
     */
    protected void showIpAlert() {
        AppLogger.info(activityName," showIpAlert");
        networkErrorShown = true;

        Bundle b = new Bundle();
        b.putInt("error_type", 9003);
        b.putString("error_ip", Utils.getIpAddress(this));

        AppLogger.info(activityName," showIpAlert this : "+this.getClass().getSimpleName()+" | isTopActivityOnTask() : "+CommonUtils.isTopActivityOnTask(this));
        if (CommonUtils.isTopActivityOnTask(this)) {
            if(currentFragment != null && currentFragment.getClass().getSimpleName().equals(ErrorFragment.class.getSimpleName())) {
                AppLogger.info(activityName," showIpAlert already showing");
            } else {
                SingleFragmentActivity.startFragmentWithFade(this, ErrorFragment.class, b);
            }
        }
    }

    protected void showToastDefaultError() {
        AppLogger.info(activityName," showToastDefaultError");
        Toast.makeText(this, R.string.data_fail_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the flag and broadcasts ERROR_HIDE to whichever receivers handle it. It does not
     * check whether an error screen is actually showing.
     */
    protected void hideNetworkError() {
        AppLogger.info(activityName," hideNetworkError");
        networkErrorShown = false;

        Signal.send(RemoteCommand.ERROR_HIDE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes: 5010 from showNetworkErrorForActivity, 5004 from
        // handleWebTokenResult and from the direct calls in loadWebUrlWithToken and
        // openCharacterChangeWebOrFallback, and 5000. After the switch, every result, unmatched
        // codes included, is also forwarded to currentFragment when it is a BaseHomeFragment.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5010:
                AppLogger.info(activityName, "onActivityResult NETWORK_ERROR");
                // A cancelled or failed error screen closes this activity, except when this
                // activity is MainActivity.
                if (resultCode != RESULT_OK && !(this instanceof MainActivity)) {
                    finish();
                }
                break;

            case 5000:
                AppLogger.info(activityName, "onActivityResult POP_RESULT");
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // A cb extra holds JavaScript, which is run in the current fragment's
                        // WebView through a javascript: URL. The cast has no type check, so
                        // currentFragment must be a WebFragment when this extra arrives.
                        if (data.getExtras().containsKey("cb")) {
                            String javascript = data.getExtras().getString("cb");
                            AppLogger.info(activityName, "onActivityResult POP_RESULT CALL_BACK javascript : " + javascript);
                            AppLogger.info(activityName, "onActivityResult POP_RESULT CALL_BACK mFragment name : " + currentFragment.getClass().getSimpleName());
                            ((WebFragment) currentFragment).getWebView().loadUrl("javascript:" + javascript);
                        } else if (data.getExtras().containsKey("result_key")) {
                            // Only the key refresh has an effect, and only when the current
                            // fragment is a SwipeWebFragment. Any other key, or an empty one, is
                            // logged and ignored.
                            String key = data.getExtras().getString("result_key");
                            AppLogger.info(activityName, "onActivityResult POP_RESULT ACTIVITY_FOR_RESULT_KEY key : " + key);
                            if (!TextUtils.isEmpty(key)) {
                                if ("refresh".equals(key) && currentFragment instanceof SwipeWebFragment) {
                                    AppLogger.info(activityName, "onActivityResult POP_RESULT ACTIVITY_FOR_RESULT_KEY REFRESH");
                                    ((SwipeWebFragment) currentFragment).onRefresh();
                                }
                            }
                        }
                    }
                }
                break;
            case 5004:
                AppLogger.info(activityName, "onActivityResult SET_WEB_JSON_DATA");
                // On success the Cookie extra is parsed into key-value pairs for MyInfoModel, and
                // the Json extra is stored as the session key. Either extra may be absent. The
                // null data passed by loadWebUrlWithToken leaves both untouched.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras().containsKey("Cookie")) {
                        String cookie = data.getExtras().getString("Cookie");
                        AppLogger.info(activityName, "onActivityResult SET_WEB_JSON_DATA cookie received");
                        MyInfoModel.getInstance().setCookies(CommonUtils.parseKeyValuePairs(cookie));
                    }

                    if (data != null && data.getExtras().containsKey("Json")) {
                        AppLogger.info(activityName, "onActivityResult SET_WEB_JSON_DATA json : " + data.getExtras().getString("Json"));
                        MyInfoModel.getInstance().setSessionKey(data.getExtras().getString("Json"));
                    }
                } else {
                    // A failure clears the stored cookies, session key and web session timestamp
                    // only when the result carries a message. The RESULT_CANCELED call from
                    // openCharacterChangeWebOrFallback passes null data, so it only reaches the
                    // log and the fragment forwarding.
                    if (data != null && data.hasExtra("message")) {
                        String msg = data.getStringExtra("message");
                        AppLogger.error(activityName, "onActivityResult SET_WEB_JSON_DATA CANCEL msg : " + msg);
                        Toast.makeText(this, R.string.data_fail_message, Toast.LENGTH_SHORT).show();

                        MyInfoModel.getInstance().setCookies(null);
                        MyInfoModel.getInstance().setSessionKey(null);
                        AdvanceWebView.setWebSessionLastUpdate(null);
                    }
                }
                break;

            default:
                AppLogger.info(activityName, "onActivityResult default");
                break;
        }

        // The result goes to the fragment after the switch, so the fragment sees it only after the
        // activity has updated the shared models.
        if (currentFragment != null && currentFragment instanceof BaseHomeFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void goMainFromIntent() {
        // Passes on the URI this activity was started with, so a deep link reaches MainActivity,
        // and finishes this screen.
        goMainActivity(getIntent().getData(), true);
    }

    protected void goMainActivity(Uri uri, boolean isFinish) {
        AppLogger.info(activityName, "goMainActivity isFinish : "+isFinish);
        this.hideProgressBar();

        Intent i = new Intent(this, MainActivity.class);
        i.setData(uri);
        // CLEAR_TOP together with SINGLE_TOP removes any activities above an existing MainActivity
        // and hands it the new intent, instead of creating a second instance.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        if(isFinish) {
            finish();
            // The fade override is placed after finish so it applies to this closing transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onRefresh2() {

    }

    /**
     * Empty hooks for subclasses. handleSignal calls onSetup for both refresh commands.
     */
    @Override
    public void onSetup() {

    }

    public void onHomeReady() {

    }

    public RequestInfo createMenuRequest() {
        // Each area builder uses the BNS host and a contents URL that differs only in areaCode.
        // The request code set here is the one dispatchNetworkResult matches: 108 is cast to
        // HomeModel and stored in BnsDataCache even when it is an error result.
        return new RequestInfo.Builder()
                .setRequestCode(108)
                .setUrl("/bnsapi/gaia/contents?areaCode=50001")
                .setUseBnsHost(true)
                .putClass(HomeModel.class).build();
    }

    public RequestInfo createWorldMenuRequest() {
        // Code 124 is stored in UserDataCache rather than BnsDataCache, and is stored even on
        // error.
        return new RequestInfo.Builder()
                .setRequestCode(124)
                .setUrl("/bnsapi/gaia/contents?areaCode=50002")
                .setUseBnsHost(true)
                .putClass(WorldContentsData.class).build();
    }

    public RequestInfo createArea50003Request() {
        // dispatchNetworkResult has no branch for code 112, nor for 148, 110, 118 and 119 below.
        // Those results reach only the base onNetworkResult and any subclass override.
        return new RequestInfo.Builder()
                .setRequestCode(112)
                .setUrl("/bnsapi/gaia/contents?areaCode=50003")
                .setUseBnsHost(true)
                .putClass(CampaignBanner.class).build();
    }

    public RequestInfo createArea50006Request() {
        return new RequestInfo.Builder()
                .setRequestCode(148)
                .setUrl("/bnsapi/gaia/contents?areaCode=50006")
                .setUseBnsHost(true)
                .putClass(PlusResult.class).build();
    }

    public RequestInfo createArea50007Request() {
        // Code 111 is stored as CommunityCategories whether or not the result is an error.
        return new RequestInfo.Builder()
                .setRequestCode(111)
                .setUrl("/bnsapi/gaia/contents?areaCode=50007")
                .setUseBnsHost(true)
                .putClass(CommunityCategories.class).build();
    }

    public RequestInfo createArea50008Request() {
        return new RequestInfo.Builder()
                .setRequestCode(110)
                .setUrl("/bnsapi/gaia/contents?areaCode=50008")
                .setUseBnsHost(true)
                .putClass(WebUrlPatternLoader.class).build();
    }

    public RequestInfo createArea50010Request() {
        return new RequestInfo.Builder()
                .setRequestCode(118)
                .setUrl("/bnsapi/gaia/contents?areaCode=50010")
                .setUseBnsHost(true)
                .putClass(BoardList.class).build();
    }

    public RequestInfo createArea50011Request() {
        return new RequestInfo.Builder()
                .setRequestCode(119)
                .setUrl("/bnsapi/gaia/contents?areaCode=50011")
                .setUseBnsHost(true)
                .putClass(CommunityBannerList.class).build();
    }

    public RequestInfo createVersionCheckRequest() {
        // Code 107 is stored in BnsDataCache only when the result is not an error.
        return new RequestInfo.Builder()
                .setRequestCode(107)
                .setUrl("/bnsapi/gaia/contents?areaCode=50015")
                .setUseBnsHost(true)
                .putClass(VersionCheckResult.class).build();
    }

    public RequestInfo createMyCharactersRequest() {
        // The user id goes through CommonUtils.nullToEmpty. An empty id makes
        // createCharactersRequest return null, so callers must handle a null request.
        return createCharactersRequest(149, CommonUtils.nullToEmpty(MyInfoModel.getInstance().getUserId()));
    }

    /**
     * Returns null for an empty id; the id is placed in the path without encoding. This is the
     * only builder here that asks for an array response.
     */
    public RequestInfo createCharactersRequest(int code, String userId) {
        RequestInfo request = null;
        AppLogger.info(activityName, "getMyCharacters userId : " + userId);
        if (!TextUtils.isEmpty(userId)) {
            // Example: userId abc gives /gamedata.game.example/v1.0/accounts/abc/characters.
            // Unlike the area builders, the character and user requests do not set useBnsHost.
            String url = "/gamedata.game.example/v1.0/accounts/" + userId + "/characters";
            request = new RequestInfo.Builder()
                    .setRequestCode(code)
                    .setUrl(url).setArrayResponse(true)
                    .putClass(CharacterList.class).build();
        }
        return request;
    }

    public RequestInfo createMyCharacterInfoRequest() {
        // getGameInfo() is used without a null check, so a game info must already be selected when
        // this is called.
        return createCharacterInfoRequest(126, CommonUtils.nullToEmpty(MyInfoModel.getInstance().getGameInfo().getName()), CharacterInfoResult.class);
    }

    /**
     * Works like createCharactersRequest: it returns null for an empty value and puts the value
     * into the path unencoded, while the caller picks the response class. Despite the parameter
     * name, createMyCharacterInfoRequest passes a character name here.
     */
    public RequestInfo createCharacterInfoRequest(int code, String userId, Class targetClass) {
        RequestInfo request = null;
        AppLogger.info(activityName, "getMyCharactersInfo userId : " + userId);
        if (!TextUtils.isEmpty(userId)) {
            String url = "/gamedata.game.example/v1.0/characters/" + userId;
            request = new RequestInfo.Builder()
                    .setRequestCode(code)
                    .setUrl(url)
                    .putClass(targetClass)
                    .build();
        }
        return request;
    }

    public RequestInfo createUserInfoRequest() {
        // Code 150 is stored through MyInfoModel.setUsersMe on success.
        return new RequestInfo.Builder()
                .setRequestCode(150)
                .setUrl("/users/v1.0/me")
                .putClass(UsersMeResult.class)
                .build();
    }

    public RequestInfo createDefaultFavoriteRecommendRequest() {
        return createFavoriteRecommendRequest(141, "");
    }

    public RequestInfo createFavoriteRecommendRequest(int code, String ct) {
        // Example: level 50 with ct empty gives
        // /bnsapi/v1.0/market/user/favoriterecommend?job=<abbreviation>&level=50, and ct x adds
        // &ct=x. The job value comes from BnsUtils.getClassAbbreviation, and ct is appended
        // unencoded.
        StringBuilder url = new StringBuilder();
        AppLogger.info(activityName, "getFavoriteRecommend job class_name : "+MyInfoModel.getInstance().getGameInfo().className);
        url.append("/bnsapi/v1.0/market/user/favoriterecommend");
        url.append("?job=");
        url.append(BnsUtils.getClassAbbreviation(MyInfoModel.getInstance().getGameInfo().className));
        url.append("&level=");
        url.append(MyInfoModel.getInstance().getGameInfo().level);
        if (!TextUtils.isEmpty(ct)) {
            url.append("&ct=");
            url.append(ct);
        }
        return new RequestInfo.Builder()
                .setRequestCode(code)
                .setUrl(url.toString())
                .putClass(ClassRecommend.class).build();
    }

    public RequestInfo createGuildInfoRequest() {
        // Clears guildName before the request, so the earlier value is gone even if the request
        // fails. The code 127 branch in dispatchNetworkResult only logs guildName. Unlike
        // createCharacterInfoRequest, this always returns a request, even for an empty name.
        MyInfoModel.getInstance().getGameInfo().guildName = "";
        String userName = MyInfoModel.getInstance().getGameInfo().getName();
        AppLogger.info(activityName, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO is not error name : " + userName);
        String url = "/gamedata.game.example/v1.0/characters/" + userName + "/guild";
        return new RequestInfo.Builder()
                .setRequestCode(127)
                .setUrl(url)
                .putClass(CharacterInfoResult.class)
                .build();
    }

    @Override
    protected void onNetworkResult(BaseResult response, int code, RequestInfo requestInfo) {
        // Any positive error code is recorded in BnsDataCache before the base class sees the
        // response. Error code 9 also opens a dialog that finishes the activity. A null response
        // skips this check.
        if (response != null && response.getErrorCode() > 0) {
            AppLogger.error(activityName, " onReceivedNetworkResult error result code : " + response.getErrorCode()+" | url : "+(requestInfo == null ? "null" : requestInfo.getFullUrl()));
            BnsDataCache.getInstance().setLastErrorResult(response);
            // error code 9 closes the screen after the message is confirmed
            if (response.getErrorCode() == 9) {
                showFinishDialog(response.getErrorMessage());
            }
        }
        super.onNetworkResult(response, code, requestInfo);

        // Routing runs after the base class handler, so the base sees each response before the
        // models are updated.
        dispatchNetworkResult(response, code);
    }

    /**
     * Each branch casts the response to the class its builder registered with putClass, so a
     * code's builder and its branch must stay in step. Codes 108, 124 and 111 are stored even when
     * they are errors; the others are stored only on success. Codes 115 and 113 have no builder in
     * this class.
     */
    public void dispatchNetworkResult(BaseResult response, int code) {
        if (code == 150) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult USER_INFO is not error");
                MyInfoModel.getInstance().setUsersMe((UsersMeResult) response);
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult USER_INFO is error");
            }
        } else if (code == 115) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult CONFIG_MY_NOTICE_COUNT is not error");
                MyInfoModel.getInstance().setNotiCount((NotiCountResult) response);
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_MY_NOTICE_COUNT is error");
            }
        } else if (code == 107) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult CONFIG_VERSION_CHECK is not error");
                BnsDataCache.getInstance().setVersionCheck((VersionCheckResult) response);
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_VERSION_CHECK is error");
            }
        } else if (code == 108) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult CONFIG_MENU is not error size : " + ((HomeModel) response).getHomeGroups().size());
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_MENU is error");
            }
            BnsDataCache.getInstance().setHomeModel((HomeModel) response);
        } else if (code == 124) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult WORLD_MENU_LIST is not error size : " + ((WorldContentsData) response).getSections().size());
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult WORLD_MENU_LIST is error");
            }
            UserDataCache.getInstance().setWorldContents((WorldContentsData) response);
        } else if (code == 111) {
            if (response.isError()) {
                AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_CATEGORY is error");
            }
            BnsDataCache.getInstance().setCommunityCategories((CommunityCategories) response);

        } else if (code == 149) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult CHARACTERS is not error size : " + ((CharacterList) response).getCharacters().size());
                // The character list is stored first, so selectSavedCharacter picks from the fresh
                // list.
                CharacterModel.getInstance().setCharacterData((CharacterList) response);
                MyInfoModel.getInstance().selectSavedCharacter(getApplicationContext());
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult CHARACTERS is error");
            }
        } else if (code == 113) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult CONFIG_SERVER_LIST is not error size : " + ((ItemListResult) response).getItems().size());
                BnsDataCache.getInstance().setServerList((ItemListResult) response);
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult CONFIG_SERVER_LIST is error");
            }
        } else if (code == 127) {
            if (!response.isError()) {
                AppLogger.info(activityName, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO_CLAN is not error guildName : " + MyInfoModel.getInstance().getGameInfo().guildName);
            } else {
                AppLogger.error(activityName, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO_CLAN is error");
            }
        }
    }

    public void showErrorDialog(int titleStringResId) {
        ConfirmDialog.newInstance(getString(titleStringResId))
                .show(getSupportFragmentManager());
    }

    public void showDialog(CharSequence errorMessage) {
        ConfirmDialog.newInstance(errorMessage)
                .show(getSupportFragmentManager());
    }

    public void showFinishDialog(CharSequence errorMessage) {
        // The confirm button finishes this activity, which is how error code 9 from
        // onNetworkResult closes the screen.
        ConfirmDialog dialog = ConfirmDialog.newInstance(errorMessage)
                .setConfirmListener(new ConfirmDialog.ConfirmButtonListener() {
                    @Override
                    public void onButtonClick(ConfirmDialog dialog) {
                        finish();
                    }
                });
        // Not cancelable, so back or an outside tap cannot dismiss it without finishing.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    public void showDialogWithClick(CharSequence errorMessage, ConfirmDialog.ConfirmButtonListener listener) {
        ConfirmDialog.newInstance(errorMessage)
                .setConfirmListener(listener)
                .show(getSupportFragmentManager());
    }

    public void showDialogWithButtons(CharSequence errorMessage, ConfirmDialog.ConfirmButtonListener positive, ConfirmDialog.ConfirmButtonListener negative) {
        ConfirmDialog.newInstance(errorMessage)
                .setConfirmListener(positive)
                .setCancelListener(negative)
                .show(getSupportFragmentManager());
    }

    public void showDialogWithTexts(CharSequence errorMessage, ConfirmDialog.ConfirmButtonListener listener, String positiveText, ConfirmDialog.ConfirmButtonListener negativeListener, String negativeText) {
        ConfirmDialog.newInstance(errorMessage)
                .setConfirmListener(listener)
                .setConfirmText(positiveText)
                .setCancelListener(negativeListener)
                .setCancelText(negativeText)
                .show(getSupportFragmentManager());
    }

    public void showProgressBar() {
        AppLogger.info(activityName, "showProgressBar()");

        // A new LoadingDialog is created whenever none is showing, but it is shown only when this
        // activity is the root of its task. Otherwise the field holds an unshown dialog until
        // hideProgressBar clears it.
        if (!isProgressBarShowing()) {
            loadingView = new LoadingDialog(this);
            if(isTaskRoot()) loadingView.show();
        }
    }

    public void hideProgressBar() {
        AppLogger.info(activityName, "hideProgressBar()");

        // The dialog is dismissed before the reference is dropped, so the next showProgressBar
        // always builds a fresh one.
        if (isProgressBarShowing()) loadingView.dismiss();
        if(loadingView != null) loadingView = null;
    }

    public boolean isProgressBarShowing() {
        return loadingView != null && loadingView.isShowing();
    }

    public void openDefaultBoard() {
        openBoard(6012);
    }

    public void openBoard(int boardType) {
        Bundle b = new Bundle();
        b.putInt("board_type", boardType);
        // boardType goes both into the bundle as board_type and to startFragmentWithFadeAndAnim as
        // its last argument.
        SingleFragmentActivity.startFragmentWithFadeAndAnim(this, SearchFragment.class, b, boardType);
    }

    public void openBoardWithBundle(int boardType, Bundle b) {
        // Writes board_type into the caller's bundle, so the caller's object is changed.
        b.putInt("board_type", boardType);
        SingleFragmentActivity.startFragmentWithFadeAndAnim(this, SearchFragment.class, b, boardType);
    }

    public void setFabVisible(boolean show, RxUtils.ClickAction action) {
        // Needs a view with id fab in the current layout. Clicks pass through
        // RxUtils.throttleClicks. Hiding uses GONE, and a binding from an earlier show is not
        // removed here.
        FloatingActionButton mFab = findViewById(R.id.fab);
        if (show) {
            mFab.setVisibility(View.VISIBLE);
            mFab.setAlpha(0.85f);
            RxUtils.throttleClicks(mFab, action);
        } else {
            mFab.setVisibility(View.GONE);
        }
    }

    public void openCharacterChangeWeb() {
        if (MyInfoModel.getInstance().getGameInfo() != null) {
            // The character name goes into the query unencoded. Without game info nothing happens,
            // unlike openCharacterChangeWebOrFallback, which reports a cancelled 5004 result.
            loadWebUrlWithToken("http://a.portal.example/bnsapi/login/change?cn=" + MyInfoModel.getInstance().getGameInfo().getName());
        }
    }

    protected void openCharacterChangeWebOrFallback() {
        if (MyInfoModel.getInstance().getGameInfo() != null) {
            loadWebUrlWithToken("http://a.portal.example/bnsapi/login/change?cn=" + MyInfoModel.getInstance().getGameInfo().getName());
        } else {
            AppLogger.error(activityName, "getWebJsonData - main character is null");
            // Sends a failure through the normal result path with null data. That data carries no
            // message, so the stored session is not cleared.
            onActivityResult(5004, RESULT_CANCELED, null);
        }
    }

    protected void loadWebUrlWithToken(String url) {
        // When a token is needed, the auth token callback continues in handleWebTokenResult. When
        // none is needed, WebJsonActivity is never started, and code 5004 with RESULT_OK and null
        // data goes straight to onActivityResult, so no cookie or session is stored.
        if (AdvanceWebView.needsWebToken(url)) {
            NcAuth.getAuthnToken("YOUR_AUTHN_APP_ID", result -> handleWebTokenResult(url, result));
        } else {
            AppLogger.info(activityName, "onActivityResult SET_WEB_JSON_DATA no need requireWebToken");
            onActivityResult(5004, RESULT_OK, null);
        }
    }

    void handleWebTokenResult(String url, NcResult result) {
        if (result.hasError()) {
            AppLogger.info(activityName, "getWebJsonData - onError : " + result.getError());
            showToastDefaultError();
        } else {
            String authToken = null;
            // A JSONException leaves the token null, so the empty check below treats it like a
            // missing token.
            try {
                authToken = result.getData().getString("authn_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(authToken)) {
                AppLogger.info(activityName, "getWebJsonData - onError : authToken is null");
                showToastDefaultError();
            } else {
                if (TextUtils.isEmpty(url)) {
                    AppLogger.info(activityName, "getWebJsonData - onError : webUrl is null");
                    showToastDefaultError();
                } else {
                    AppLogger.info(activityName, "getWebJsonData - webUrl : " + url);
                    AppLogger.info(activityName, "getWebJsonData authToken received");
                    String fullUrl = "https://mlogin.portal.example/login/sso?authn_token=" + CommonUtils.urlEncode(authToken) + "&return_url=";
                    AppLogger.info(activityName, "getWebJsonData tokenUrl created");
                    try {
                        // UTF-8 is a charset every Java platform must support, so this catch does
                        // not occur in practice.
                        url = URLEncoder.encode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    fullUrl += url;


                    Intent intent = new Intent(this, WebJsonActivity.class);
                    intent.putExtra("url", fullUrl);
                    startActivityForResult(intent, 5004);
                }
            }
        }
    }

    protected void openMarketSearch(String searchWord, boolean searchShopCheck, int categoryId, String categoryKey, String categoryName) {
        AppLogger.info(activityName, "onActivityResult MARKET_SEARCH searchWord : " + searchWord);
        // A null or empty word, or the text null in any letter case, is sent as an empty search
        // word.
        String newSearchWord = TextUtils.isEmpty(searchWord) ? "" : searchWord;
        newSearchWord = newSearchWord.equalsIgnoreCase("null") ? "" : newSearchWord;
        Bundle b = new Bundle();
        b.putString("searchWord", newSearchWord);
        b.putBoolean("searchShopCheck", searchShopCheck);
        b.putInt("category_id", categoryId);
        b.putString("category_key", categoryKey);
        b.putString("category_name", categoryName);
        SingleFragmentActivity.startFragmentWithFade(this, WorldShopSearchResultFragment.class, b);
    }

    // Runs the callback unless a maintenance is active; prepares the SDK first when needed.
    public void checkMaintenanceAndPrepare(RxUtils.TabFunction tabFunction) {
        // When the SDK is prepared, this asks the maintenance service and runs the callback only
        // if the user is whitelisted or no maintenance is active. When it is not prepared, it
        // prepares first, stores reserved URLs and the config version, and calls itself again.
        if (Nc2Config.isPrepared()) {
            // The stored config version gates the maintenance load. Without it the callback runs
            // unchecked.
            if (!TextUtils.isEmpty(BnsDataCache.getInstance().getConfigVersion())) {
                Nc2Config.Nc2Maintenance.load(App.host("https://api.publisher.example"),
                        "YOUR_MAINTENANCE_APP_ID",
                        "common",
                        new Nc2ApiCallback<Nc2Config.Nc2Maintenance>() {
                            @Override
                            public void onResult(Nc2ApiResponse<Nc2Config.Nc2Maintenance> result) {
                                // A whitelisted user runs the callback whatever the maintenance
                                // state, so the maintenance alert is skipped for them.
                                if (Nc2Config.Nc2Maintenance.isInWhiteList()) {
                                    if(tabFunction != null) tabFunction.run();
                                } else {
                                    Nc2Config.Nc2Maintenance data = result.result;
                                    Nc2Config.Nc2Maintenance pm = Nc2Config.Nc2Maintenance.isInMaintenance();
                                    if (pm != null) {
                                        String time = "";
                                        // The period text is built only when both dates exist;
                                        // otherwise it stays empty.
                                        if (pm._startDate != null && pm._endDate != null) {
                                            time = BnsUtils.getPeriodText(getApplicationContext(), pm._startDate, pm._endDate);
                                        }
                                        // The message is looked up by the default locale string,
                                        // such as en_US. This alert replaces running the callback.
                                        showPMAlert(time, pm.message.get(Locale.getDefault().toString()));
                                    } else {
                                        if(tabFunction != null) tabFunction.run();
                                    }
                                }
                            }
                        });
            } else {
                AppLogger.error(activityName, "checkPM isPrepared true but configVersion is Null!!!");
                if(tabFunction != null) tabFunction.run();
            }
        } else {
            Nc2Sdk.prepare(App.host("https://api.publisher.example"), new Nc2Callback<Nc2PrepareResult>() {
                @Override
                public void onResult(Nc2Response<Nc2PrepareResult> response) {
                    AppLogger.info(activityName, "checkPM Nc2Sdk prepare response : " + (response != null && response.result != null ? response.result.resultText : "null"));
                    // A failed prepare, or a success without a result, still runs the callback, so
                    // a prepare error does not hold back the tab.
                    if (response.isSuccess()) {
                        if (response != null && response.result != null) {
                            if (Nc2Config.Nc2Maintenance.isInWhiteList()) {
                                if(tabFunction != null) tabFunction.run();
                            } else {
                                // resultText is parsed into reserved URLs. A parse error is
                                // printed and skipped and does not stop the maintenance check that
                                // follows.
                                if (!TextUtils.isEmpty(response.result.resultText)) {
                                    try {
                                        ReservedUrlResult data = new ReservedUrlResult();
                                        data.runParsing(new NcJSONObject(response.result.resultText));
                                        BnsDataCache.getInstance().setReservedUrls(data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The config version is stored only when present. If it is empty,
                                // the re-entry below reaches the branch that runs the callback
                                // unchecked.
                                if (!TextUtils.isEmpty(response.result.configVersion)) {
                                    BnsDataCache.getInstance().setConfigVersion(response.result.configVersion);
                                }
                                // Re-entered after prepare so the maintenance branch runs with the
                                // config version just stored. This relies on isPrepared() reporting
                                // true by then; otherwise prepare is called again.
                                checkMaintenanceAndPrepare(tabFunction);
                            }
                        } else {
                            if(tabFunction != null) tabFunction.run();
                        }
                    } else {
                        AppLogger.error(activityName, "Nc2Config.load ERROR!!!");
                        if(tabFunction != null) tabFunction.run();
                    }
                }
            });
        }
    }

    private Bundle createCategoryBundle(int categoryId, String subCategoryKey, String subCategoryName) {
        // Uses the same category_id, category_key and category_name keys that openMarketSearch
        // writes, for the world shop fragments to read.
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        args.putString("category_key", subCategoryKey);
        args.putString("category_name", subCategoryName);
        return args;
    }

    protected void openSubCategory(int categoryId, String subCategoryKey, String subCategoryName) {
        // Passes 5008 as the last argument, where openCategoryDetail passes 5007 and openBoard
        // passes the board type.
        SingleFragmentActivity.startFragmentWithFadeAndAnim(this, WorldShopSubCategoryFragment.class, createCategoryBundle(categoryId, subCategoryKey, subCategoryName), 5008);
    }

    protected void openCategoryDetail(int categoryId, String categoryKey, String categoryName) {
        SingleFragmentActivity.startFragmentWithFadeAndAnim(this, WorldShopCategoryFragment.class, createCategoryBundle(categoryId, categoryKey, categoryName), 5007);
    }

    protected void openItemLayer(int itemId, int enchantLevel) {
        StringBuffer url = new StringBuffer("http://a.portal.example");
        url.append(String.format(Locale.US, "/world/market/itemlayer?cn=%s&item_id=%d&level=%d", MyInfoModel.getInstance().getGameInfo().getName(), itemId, enchantLevel));
        Signal.openUrl(this, CommonUtils.urlEncode(url.toString()));
    }

    protected void openReportWriter(int reportType, int reportId, String writer) {
        // A banned user gets an alert instead of the report screen, with strings looked up by
        // resource name through RFinder. Its button only dismisses the alert.
        if (MyInfoModel.getInstance().isBanned()) {
            _Nc2Utils.alert(this, -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // The three values arrive from the REPORT signal in handleSignal and are passed to
            // ReportFragment under the same keys.
            Bundle b = new Bundle();
            b.putInt("report_type", reportType);
            b.putInt("report_id", reportId);
            b.putString("writer", writer);
            SingleFragmentActivity.startFragmentWithFade(this, ReportFragment.class, b);
        }
    }
}
