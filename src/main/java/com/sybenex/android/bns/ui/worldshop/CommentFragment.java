/*
 * Shows a web page and a button that either sends a comment-write command for an article or starts
 * login. setupUI loads the "url" extra of the host activity's intent into the WebView. It then
 * wires a throttled click on showComment. That click builds its command payload from the same
 * intent's board_alias and article_id extras. setupActionBar puts the text from getTitle on a
 * toolbar whose right button is hidden.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;

@Deprecated
public class CommentFragment extends WebFragment {
    private String firstParam;
    private String secondParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_comment);
    }

    @Override
    public void setupUI() {
        super.setupUI();

        WebView wv = (WebView) findView(R.id.home_detail_contents_webview);
        if (wv != null) {
            // Requires the host activity's intent to carry extras. A missing or empty "url" leaves
            // the WebView blank instead of loading anything.
            String url = getBaseActivity().getIntent().getExtras().getString("url");
            if (!TextUtils.isEmpty(url)) {
                wv.loadUrl(url);
            }
        }

        RxUtils.throttleClicks(findView(R.id.showComment), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                // With the title visible, the button sends a comment-write command for the page's
                // article. Otherwise it navigates back.
                if (isAuthenticated()) {
                    Bundle page = getBaseActivity().getIntent().getExtras();
                    // With board_alias "free" and article_id "12" the payload is
                    // "boardAlias=free&articleId=12". A missing key is formatted by String.format
                    // as the text null.
                    Signal.sendCommand(RemoteCommand.ARTICLE_COMMENT_WRITE, String.format("boardAlias=%s&articleId=%s", page.getString("board_alias"), page.getString("article_id")));
                } else {
                    callLogin();
                }
            }
        });
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        ToolbarWrapper tool = ToolbarWrapper.create(getBaseActivity(),
                contentView);
        tool.setToolbarBackground(true);
        tool.showTitle(getTitle());

        tool.hideRightButton();
    }

    @Override
    public String getTitle() {
        // Read from resources on each call, so the toolbar title follows the current locale.
        return getString(R.string.comment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Adds nothing to the superclass handling beyond a log line.
        AppLogger.info(tag, "CommentFragment onActivityResult");
    }
}
