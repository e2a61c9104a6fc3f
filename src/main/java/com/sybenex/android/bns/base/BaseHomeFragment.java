/*
 * Gives home-screen fragments a thin layer over their host activity. Nearly every method checks
 * whether getBaseActivity() is a BaseHomeActivity and, if so, forwards the call to it, so request
 * builders, dialogs, the progress bar, and board and market navigation all live in the activity.
 * When the host is some other activity, the forwarding calls do nothing, the request builders
 * return null and getConfigUrl returns its key. Remote bus Signals are turned into onSetup or
 * refreshCharacterChange calls. Network results are logged and cached on error before the activity
 * dispatches them.
 */
package com.sybenex.android.bns.base;

import android.content.Intent;
import android.os.Bundle;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.worldshop.WebFragment;
import com.sybenex.android.bns.reactive.RxUtils;

/**
 * Home 관련 기능을 BaseHomeActivity 로 위임하는 Fragment입니다.
 */
public abstract class BaseHomeFragment extends BaseFragment {

    /**
     * Only logs here. onSignal calls it for REFRESH, and for REFRESH_CHARACTER_CHANGE on fragments
     * that are not a WebFragment, so a subclass overrides it to reload its content.
     */
    @Override
    public void onSetup() {
        AppLogger.info(tag, " refresh");
    }

    /**
     * Only logs here. It is reached from onSignal for REFRESH_CHARACTER_CHANGE, and only when this
     * fragment is a WebFragment.
     */
    public void refreshCharacterChange() {
        AppLogger.info(tag, " refreshCharacterChange");
    }

    @Override
    public void onRefresh2() {
        AppLogger.info(tag, " init");
    }

    /**
     * Only logs here. Subclasses may override it to react to a change.
     */
    public void notifyChange() {
        AppLogger.info(tag, "change");
    }

    @Override
    public void setupUI() {
        AppLogger.info(tag, " setupUI()");
    }

    @Override
    protected void onSignal(Signal response) {
        // The superclass handles the signal first. After that, this class maps REFRESH and
        // REFRESH_CHARACTER_CHANGE onto its own hooks, and any other command gets no further
        // handling here.
        super.onSignal(response);
        if (response.getRemoteCommand() == RemoteCommand.REFRESH) {
            AppLogger.info(tag, " handleSignal REFRESH");
            onSetup();
        } else if (response.getRemoteCommand() == RemoteCommand.REFRESH_CHARACTER_CHANGE) {
            AppLogger.info(tag, " handleSignal REFRESH_CHARACTER_CHANGE");
            // A WebFragment gets the lighter refreshCharacterChange hook. Every other home
            // fragment goes through onSetup, so for them a character change and a plain refresh
            // take the same path.
            if (this instanceof WebFragment) {
                refreshCharacterChange();
            } else {
                onSetup();
            }
        }
    }

    /**
     * The base version logs an error and returns an empty string, so any subclass that shows a
     * title has to override it.
     */
    public String getTitle() {
        AppLogger.error(tag, "getTitle is error!!!");
        return "";
    }

    public String getResourceString(int resId) {
        return getString(resId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each create...Request method below follows the same pattern. The request is built by
     * BaseHomeActivity, or null is returned when the fragment is hosted elsewhere, so callers must
     * check for null before running the request.
     */
    public RequestInfo createMyCharactersRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createMyCharactersRequest();
        }
        return null;

    }

    public RequestInfo createMyCharacterInfoRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createMyCharacterInfoRequest();
        }
        return null;
    }

    public RequestInfo createMenuRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createMenuRequest();
        }
        return null;
    }

    public RequestInfo createDefaultFavoriteRecommendRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createDefaultFavoriteRecommendRequest();
        }
        return null;
    }

    /**
     * code and ct are handed unchanged to the activity's builder, which decides what they select.
     */
    public RequestInfo createFavoriteRecommendRequest(int code, String ct) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createFavoriteRecommendRequest(code, ct);
        }
        return null;
    }

    public RequestInfo createArea50007Request() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50007Request();
        }
        return null;
    }

    public RequestInfo createWorldMenuRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createWorldMenuRequest();
        }
        return null;
    }

    public RequestInfo createArea50010Request() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50010Request();
        }
        return null;
    }

    public RequestInfo createArea50011Request() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50011Request();
        }
        return null;
    }


    public RequestInfo createArea50006Request() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50006Request();
        }
        return null;
    }

    public RequestInfo createGuildInfoRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createGuildInfoRequest();
        }
        return null;
    }

    @Override
    protected void onNetworkResult(BaseResult result, int id, RequestInfo requestInfo) {

        // Only a non-null result with an error code above zero is logged and stored as the last
        // error in BnsDataCache. A null result, or a code of zero or less, passes through without
        // this step.
        if (result != null && result.getErrorCode() > 0) {
            // requestInfo may be null here, so the URL is logged as the text "null" rather than
            // read from it.
            AppLogger.error(tag, " onReceivedNetworkResult error result code : " + result.getErrorCode() + " | url : " + ((requestInfo == null) ? "null" : requestInfo.getFullUrl()));
            BnsDataCache.getInstance().setLastErrorResult(result);
        }

        // Order matters here. The error is stored first, then the superclass handles the result,
        // and only afterwards does the activity dispatch it together with the id, so both handlers
        // run after the cache is updated.
        super.onNetworkResult(result, id, requestInfo);

        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).dispatchNetworkResult(result, id);
        }
    }

    /**
     * Like every forwarding method here, this does nothing when the host is not a
     * BaseHomeActivity.
     */
    public void showErrorDialog(int titleStringResId) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showErrorDialog(titleStringResId);
        }
    }

    public void showMessage(CharSequence text, ConfirmDialog.ConfirmButtonListener listener) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            // Only this dialog also requires isAdded(), so a fragment that is not attached shows
            // no message. showConfirm and showChoice forward without that check.
            if (isAdded()) {
                ((BaseHomeActivity) getBaseActivity()).showDialogWithClick(text, listener);
            }
        }
    }

    public void showConfirm(CharSequence text, ConfirmDialog.ConfirmButtonListener confirmListener, ConfirmDialog.ConfirmButtonListener cancelListener) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showDialogWithButtons(text, confirmListener, cancelListener);
        }
    }

    /**
     * The two button texts are passed along with their listeners, so each label stays paired with
     * its action.
     */
    public void showChoice(CharSequence text, final ConfirmDialog.ConfirmButtonListener confirmListener, String confirmText, final ConfirmDialog.ConfirmButtonListener cancelListener, String cancelText) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showDialogWithTexts(text, confirmListener, confirmText, cancelListener, cancelText);
        }
    }

    /**
     * Hides the host activity's progress bar. It pairs with showLoading below.
     */
    public void dismissLoading() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).hideProgressBar();
        }
    }

    public void showLoading() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showProgressBar();
        }
    }

    public void openDefaultBoard() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openDefaultBoard();
        }
    }

    public void openBoard(int boardType) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openBoard(boardType);
        }
    }

    /**
     * The bundle goes to the activity as is, alongside the board type.
     */
    public void openBoardWithBundle(int boardType, Bundle b) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openBoardWithBundle(boardType, b);
        }
    }

    /**
     * The click action is handed to the activity together with the visibility flag, so the
     * floating button and its handler are set in one call.
     */
    public void setFabVisible(boolean show, RxUtils.ClickAction action) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).setFabVisible(show, action);
        }
    }

    /**
     * With no BaseHomeActivity host, the key comes back unchanged.
     */
    public String getConfigUrl(final String key) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).getConfigUrl(key);
        }
        return key;
    }

    protected void openCharacterChangeWebOrFallback() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openCharacterChangeWebOrFallback();
        }

    }

    protected void openMarketSearch(String searchWord, boolean searchShopCheck, int categoryId, String categoryKey, String categoryName) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openMarketSearch(searchWord, searchShopCheck, categoryId, categoryKey, categoryName);
        }
    }

    protected void openSubCategory(int categoryId, String subCategoryKey, String subCategoryName) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openSubCategory(categoryId, subCategoryKey, subCategoryName);
        }
    }

    protected void openCategoryDetail(int categoryId, String categoryKey, String categoryName) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openCategoryDetail(categoryId, categoryKey, categoryName);
        }
    }

    protected void openItemLayer(int itemId, int enchantLevel) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openItemLayer(itemId, enchantLevel);
        }
    }

    protected void openReportWriter(int reportType, int reportId, String writer) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openReportWriter(reportType, reportId, writer);
        }
    }

    protected void showNetworkErrorForActivity() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showNetworkErrorForActivity();
        }
    }

    /**
     * The tab function is handed to the activity, which decides whether and when it runs.
     */
    protected void checkMaintenanceAndPrepare(RxUtils.TabFunction tabFunction) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).checkMaintenanceAndPrepare(tabFunction);
        }
    }

    protected void hideNetworkError() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).hideNetworkError();
        }
    }
}
