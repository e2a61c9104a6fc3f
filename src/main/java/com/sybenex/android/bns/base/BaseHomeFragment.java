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

    @Override
    public void onSetup() {
        AppLogger.info(tag, " refresh");
    }

    public void refreshCharacterChange() {
        AppLogger.info(tag, " refreshCharacterChange");
    }

    @Override
    public void onRefresh2() {
        AppLogger.info(tag, " init");
    }

    public void notifyChange() {
        AppLogger.info(tag, "change");
    }

    @Override
    public void setupUI2() {
        AppLogger.info(tag, " setupUI()");
    }

    /**
     * REFRESH always runs the full onSetup. REFRESH_CHARACTER_CHANGE runs the lighter
     * refreshCharacterChange only for WebFragment instances; every other fragment falls back to
     * onSetup.
     */
    @Override
    protected void onSignal(Signal response) {
        // super runs first, so the base class has handled the signal before this fragment
        // refreshes.
        super.onSignal(response);
        if (response.getRemoteCommand() == RemoteCommand.REFRESH) {
            AppLogger.info(tag, " handleSignal REFRESH");
            onSetup();
        } else if (response.getRemoteCommand() == RemoteCommand.REFRESH_CHARACTER_CHANGE) {
            AppLogger.info(tag, " handleSignal REFRESH_CHARACTER_CHANGE");
            if (this instanceof WebFragment) {
                refreshCharacterChange();
            } else {
                onSetup();
            }
        }
    }

    /**
     * Logs an error and returns an empty string unless a subclass overrides it.
     */
    public String getTitle2() {
        AppLogger.error(tag, "getTitle is error!!!");
        return "";
    }

    /**
     * getString needs the fragment attached to a context, so call this only while added.
     */
    public String getResourceString(int resId) {
        return getString(resId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public RequestInfo getPrimaryRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createMyCharactersRequest();
        }
        return null;

    }

    public RequestInfo getSecondaryRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createMyCharacterInfoRequest();
        }
        return null;
    }

    public RequestInfo getStatusRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createMenuRequest();
        }
        return null;
    }

    public RequestInfo getSummaryRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createDefaultFavoriteRecommendRequest();
        }
        return null;
    }

    public RequestInfo createRequest(int type, String url) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createFavoriteRecommendRequest(type, url);
        }
        return null;
    }

    public RequestInfo getAltRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50007Request();
        }
        return null;
    }

    public RequestInfo getHistoryRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createWorldMenuRequest();
        }
        return null;
    }

    public RequestInfo getDetailRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50010Request();
        }
        return null;
    }

    public RequestInfo getExtraRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50011Request();
        }
        return null;
    }


    public RequestInfo getHeaderRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createArea50006Request();
        }
        return null;
    }

    public RequestInfo getFooterRequest() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).createGuildInfoRequest();
        }
        return null;
    }

    /**
     * An error result is logged and cached before super handles it. The activity receives every
     * result afterwards, including null results and errors.
     */
    @Override
    protected void onNetworkResult(BaseResult result, int id, RequestInfo requestInfo) {

        // Only a positive error code counts as an error. A null result or a code of zero or below
        // skips the cache.
        if (result != null && result.getErrorCode() > 0) {
            // A null requestInfo is logged as "null" rather than dereferenced.
            AppLogger.error(tag, " onReceivedNetworkResult error result code : " + result.getErrorCode() + " | url : " + ((requestInfo == null) ? "null" : requestInfo.getFullUrl()));
            BnsDataCache.getInstance().setResponse(result);
        }

        super.onNetworkResult(result, id, requestInfo);

        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).dispatchNetworkResult(result, id);
        }
    }

    public void onTabSelected(int position) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showErrorDialog(position);
        }
    }

    /**
     * Unlike showConfirm and showChoice, this skips the dialog when the fragment is not added.
     */
    public void showMessage(CharSequence text, ConfirmDialog.ConfirmButtonListener listener) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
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

    public void showChoice(CharSequence text, final ConfirmDialog.ConfirmButtonListener confirmListener, String confirmText, final ConfirmDialog.ConfirmButtonListener cancelListener, String cancelText) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showDialogWithTexts(text, confirmListener, confirmText, cancelListener, cancelText);
        }
    }

    public void dismissLoading() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).hideProgressBar2();
        }
    }

    public void showLoading() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showProgressBar2();
        }
    }

    public void refreshHomeView() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openDefaultBoard();
        }
    }

    public void showTab(int index) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openBoard(index);
        }
    }

    public void openPage(int index, Bundle bundle) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openBoardWithBundle(index, bundle);
        }
    }

    public void applyState(boolean visible, RxUtils.ClickAction button) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).setFabVisible(visible, button);
        }
    }

    /**
     * With no BaseHomeActivity host, the url comes back unchanged.
     */
    public String localize(final String url) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            return ((BaseHomeActivity) getBaseActivity()).getConfigUrl(url);
        }
        return url;
    }

    protected void onHomeReady() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openCharacterChangeWebOrFallback();
        }

    }

    protected void requestPopup(String title, boolean isDefaultChar, int position, String cacheUrl, String bnsURL) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openMarketSearch(title, isDefaultChar, position, cacheUrl, bnsURL);
        }
    }

    protected void showAlert(int position, String cacheUrl, String bnsURL) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openSubCategory(position, cacheUrl, bnsURL);
        }
    }

    protected void showNotice(int position, String webUrl, String mobileUrl) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openCategoryDetail(position, webUrl, mobileUrl);
        }
    }

    protected void updateStatus(int category, int subCategory) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openItemLayer(category, subCategory);
        }
    }

    protected void updateStatusWithMessage(int category, int subCategory, String errorMessage) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).openReportWriter(category, subCategory, errorMessage);
        }
    }

    protected void resetHomeScreen() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).showNetworkErrorForActivity();
        }
    }

    protected void handleEvent(RxUtils.TabFunction tabFunction) {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).checkMaintenanceAndPrepare(tabFunction);
        }
    }

    protected void clearHomeState() {
        if (getBaseActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getBaseActivity()).hideNetworkError();
        }
    }
}
