/*
 * Hosts a WebView screen. setupUI finds the WebView and an image header, inflateView loads a start
 * URL, and later callbacks reload or redirect the page. The start URL comes from the activity's
 * intent extras first and from the fragment arguments second. The toolbar's left button goes back
 * in web history before leaving the screen, and the title prefers a reserved title from UrlRules
 * over the page's own.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.callback.BoolCallback;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.widget.MovingDraweeView;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.UrlRules;
import com.sybenex.android.bns.web.ui.AdvanceWebView;

public class WebFragment extends BaseHomeFragment implements BoolCallback {
    private MovingDraweeView representativeImage;
    protected boolean loaded;
    private WebView webView;
    private ToolbarWrapper toolbarHelper;

    @Override
    public void setupUI() {
        representativeImage = (MovingDraweeView) findView(R.id.home_detail_representative_image);
        webView = (WebView) findView(R.id.home_detail_contents_webview);
        loaded = false;
    }

    @Override
    public View inflateView(int resourceId) {
        View view = super.inflateView(resourceId);

        // A URL is loaded only if webView has already been assigned by setupUI at this point.
        // Otherwise getWebView logs the problem, returns null, and nothing loads.
        WebView webView = getWebView();
        if (webView != null) {
            Bundle bundle = getBaseActivity().getIntent().getExtras();
            Bundle args = getArguments();
            // Intent extras take priority. If the intent has a "url" key, the arguments are never
            // consulted, even when that extra is empty. For example, an extra url of "" with an
            // argument url set loads nothing.
            if (bundle != null && bundle.containsKey("url")) {
                String url = bundle.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            } else if (args != null && args.containsKey("url")) {
                String url = args.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            } else if (!(this instanceof HomeDetailFragment2)) {
                throw new NullPointerException("Url is Missing!!!");
            }
        }
        return view;
    }

    public MovingDraweeView getRepresentativeImage() {
        if (representativeImage == null) {
            AppLogger.error(tag, "Missing ImageView");
            return null;
        }
        return representativeImage;
    }

    public WebView getWebView() {
        if (webView == null) {
            AppLogger.error(tag, "Missing WebView");
            return null;
        }
        return webView;
    }

    public AdvanceWebView getAdvanceWebView() {
        if (webView == null) {
            AppLogger.error(tag, "Missing AdvanceWebView");
            return null;
        }
        // The cast throws ClassCastException when the layout's WebView is not an AdvanceWebView.
        return (AdvanceWebView) webView;
    }

    @Override
    protected void onSignal(Signal signal) {
        super.onSignal(signal);
        // the lookup only logs when the WebView is missing
        if (getWebView() != null) {
        }
    }

    @Override
    public void onSetup() {
        super.onSetup();
        // On each setup the current page is reloaded unless UrlRules exempts its URL.
        if (getWebView() != null && !UrlRules.isRefreshExceptUrl(getWebView().getUrl())) {
            getWebView().reload();
        }
    }

    @Override
    public void refreshCharacterChange() {
        AppLogger.info(tag, "refreshCharacterChange");

        if (getWebView() != null
            && !TextUtils.isEmpty(getWebView().getUrl())
            && !UrlRules.isRefreshExceptUrl(getWebView().getUrl())) {
            // The character-info template has its selected_cn={cn} part rewritten two ways, into
            // cn= and selected_cn=, so a page using either query form matches. The current
            // character name is then appended. For example, a template ending ?selected_cn={cn}
            // gives the prefix ?cn=, and a page at ?cn=Old is loaded again as ?cn= followed by the
            // current name.
            String characterInfoUrl1 = UserDataCache.getInstance().getWorldContents().getCharacterInfoUrl().replace("selected_cn={cn}", "cn=");
            String characterInfoUrl2 = UserDataCache.getInstance().getWorldContents().getCharacterInfoUrl().replace("selected_cn={cn}", "selected_cn=");

            AppLogger.info(tag, "refreshCharacterChange characterInfoUrl1 : " + characterInfoUrl1 + " | characterInfoUrl2 : " + characterInfoUrl2 + " | getWebView().getUrl() : " + getWebView().getUrl());

            // The cn= prefix is tried first. Any page that matches neither prefix is simply
            // reloaded.
            if (getWebView().getUrl().startsWith(characterInfoUrl1)) {
                AppLogger.info(tag, "refreshCharacterChange 1");
                getWebView().loadUrl(characterInfoUrl1 + MyInfoModel.getInstance().getGameInfo().getName());
            } else if (getWebView().getUrl().startsWith(characterInfoUrl2)) {
                AppLogger.info(tag, "refreshCharacterChange 2");
                getWebView().loadUrl(characterInfoUrl2 + MyInfoModel.getInstance().getGameInfo().getName());
            } else {
                getWebView().reload();
            }
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // The toolbar helper is created once and reused across repeated setupActionBar calls.
        if (toolbarHelper == null) {
            toolbarHelper = ToolbarWrapper.create(getBaseActivity(), contentView);
        }
        toolbarHelper.hideRightButton();

        toolbarHelper.setLeftClickActionWithLog(LeftToolbarAction.create(this));
    }

    void handleLeftToolbarBack() {
        AppLogger.info(tag, "leftToolbarMainBtn");
        // Back walks the WebView history first and calls onBack only when there is no page to
        // return to.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            onBack();
        }
    }

    public ToolbarWrapper getToolbarHelper() {
        return toolbarHelper;
    }

    @Override
    public String getTitle() {
        String title;
        if (getWebView() != null) {
            // A reserved title from UrlRules overrides the page's own title, and both pass through
            // decodeAmpersand.
            String reservedTitle = UrlRules.getReservedTitle(getActivity(), getWebView().getUrl());
            if (reservedTitle != null) {
                title = BnsUtils.decodeAmpersand(reservedTitle);
            } else {
                title = BnsUtils.decodeAmpersand(getWebView().getTitle());
            }
        } else {
            // Without a WebView, the base class title is cleaned and used instead.
            title = BnsUtils.cleanTitle(getActivity(), super.getTitle());
        }
        return title;
    }

    @Override
    public void onResult(boolean loaded) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared UrlRules flag, so whatever runs next starts with it set to false.
        UrlRules.setDomainRuleExceptResult(false);
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }
}
