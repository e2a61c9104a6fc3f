/*
 * Hosts a web view inside a swipe-to-refresh layout and reloads the page through onSetup.
 * inflateView builds the layout with no action bar and runs setupUI, which registers the fragment
 * as the refresh listener. A swipe then calls onRefresh, which reruns onSetup only while the
 * fragment is user-visible. The spinner stops when a WEB_LOAD signal reports "finish". The page
 * url comes first from the activity's intent extras and second from the fragment arguments.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.LazyUiFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.widget.SwipeRefreshWebviewLayout;

public class SwipeWebFragment extends LazyUiFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshWebviewLayout refreshLayout;
    private int state = 0;

    /**
     * Both arguments are read back later: "url" by loadUrlFromArguments and "no_title" by the log
     * in setupUI.
     */
    public static SwipeWebFragment newInstance(String url) {
        SwipeWebFragment fragment = new SwipeWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("no_title", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_home_web);
    }

    @Override
    public View inflateView(int lyt) {
        // The layout is inflated without a parent and stored in contentView before setupUI runs.
        contentView = LayoutInflater.from(getBaseActivity()).inflate(lyt, null);
        setupActionBar();
        setupUI();
        return contentView;
    }

    /**
     * Loads the url from the activity's intent extras, falling back to the fragment arguments.
     */
    public void loadUrlFromArguments() {
        WebView webView = getWebView();
        if (webView != null) {
            Bundle intentArgs = getBaseActivity().getIntent().getExtras();
            Bundle fragArgs = getArguments();

            // The fallback only happens when the intent has no "url" key at all. An intent with an
            // empty "url" loads nothing and skips the fragment arguments.
            if(intentArgs != null && intentArgs.containsKey("url")) {
                String url = intentArgs.getString("url");
                if(!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
            else if(fragArgs != null && fragArgs.containsKey("url")) {
                String url = fragArgs.getString("url");
                if(!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void setupUI() {
        super.setupUI();
        refreshLayout = (SwipeRefreshWebviewLayout)findView(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);
        AppLogger.info(tag, "setupUI no_title : " +getArguments().getBoolean("no_title", false));
        state = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSetup() {
        // When the fragment is not user-visible, neither the progress setting nor the base setup
        // runs.
        if (userVisible) {
            getAdvanceWebView().setSelfProgress(true);
            super.onSetup();
        }
    }

    @Override
    public void setupActionBar() {
        // empty;
    }

    @Override
    public void handleLeftToolbarBack() {
        super.handleLeftToolbarBack();
        // After the base back handling, the page is reloaded from the intent url or the argument
        // url.
        loadUrlFromArguments();
    }

    @Override
    public void onRefresh() {
        AppLogger.info(tag, "onRefresh");
        onSetup();
    }

    @Override
    protected void onSignal(Signal signal) {
        if(getWebView() != null) {
            if(signal.getRemoteCommand() == RemoteCommand.WEB_LOAD) {
                AppLogger.info(tag, "BaseHomeFragment handleSignal WEB_LOAD : " + signal.getParam("load"));
                // The finish signal is consumed here once the spinner stops and is not passed to
                // super. Every other signal, and every signal that arrives while there is no web
                // view, goes to super.
                if("finish".equals(signal.getParam("load"))) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
            }
        }
        super.onSignal(signal);
    }
}
