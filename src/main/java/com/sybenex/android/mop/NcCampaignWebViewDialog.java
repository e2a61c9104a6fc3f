package com.sybenex.android.mop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

public class NcCampaignWebViewDialog extends BaseNcDialog {
    private static final String TAG = NcCampaignWebViewDialog.class.getSimpleName();

    /**
     * Scheme of in-page action links that the client handles itself instead of letting the WebView
     * navigate.
     */
    private static final String SCHEME_NC_MOP = "ncmop";

    private View mRootView;
    private NcJSONObject mWebViewCampaignInfo;

    private CheckBox mCheckBox;
    private WebView mWebView;
    private String mUrl;
    /**
     * When false, setContentView builds the page without loading it, and the caller must call
     * loadUrl later.
     */
    private boolean mUrlLoadable = true;
    /**
     * Read by onPageStarted and onPageFinished to decide whether the spinner shows; only
     * loadUrl(boolean) changes it.
     */
    private boolean mProgressVisible = true;
    private View mErrorView;
    /**
     * Set by onReceivedError and cleared at each intercepted navigation; onPageFinished brings the
     * WebView back only while this is false.
     */
    private boolean mHasError;

    /**
     * Set in show and read in dismiss to compute how long the campaign was on screen, in
     * milliseconds.
     */
    private long mDisplayStartTime;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(TAG, "shouldOverrideUrlLoading : " + url);
            // Cleared so that a page reached through a link is shown again even after an earlier
            // load failed.
            mHasError = false;

            boolean intercepted;
            Uri uri = Uri.parse(url);
            if (SCHEME_NC_MOP.equalsIgnoreCase(uri.getScheme()) && "campaign_action".equals(uri.getHost())) {
                // The event is logged for every campaign_action link, whatever its action code.
                CampaignManager.get().sendEventLog(mWebViewCampaignInfo.optString("id"));

                final String actionCode = uri.getQueryParameter("action_code");
                final String returnUrl = uri.getQueryParameter("return_url");
                // Only action code "1" with a non-empty return_url navigates; any other action
                // link is swallowed without loading anything.
                if (TextUtils.equals(actionCode, "1") && !TextUtils.isEmpty(returnUrl)) {
                    if (mWebView != null) {
                        LogUtils.d(TAG, "WEB LoadUrl : " + returnUrl);
                        if (isCampaignHost(returnUrl)) {
                            mWebView.loadUrl(returnUrl, Utils.getCustomHeaderForWebView());
                        } else {
                            mWebView.loadUrl(returnUrl);
                        }
                    }
                }

                // Returning true keeps the WebView from trying to open the ncmop link itself.
                intercepted = true;

            } else {
                // Other URLs get the default result, so the WebView loads them in place.
                intercepted = super.shouldOverrideUrlLoading(view, url);
            }
            return intercepted;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mProgressVisible) {
                if (mProgressSpinner != null) {
                    mProgressSpinner.show();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressVisible) {
                if (mProgressSpinner != null) {
                    mProgressSpinner.dismiss();
                }
            }

            // After a failed load the error view stays up, even though the page has finished.
            if (!mHasError) {
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }

                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mHasError = true;

            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }

            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * True only when url is http or https and its host equals, ignoring case, the host of the
     * campaign URL; false if either URL is empty or the target has no host.
     */
    private boolean isCampaignHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(mUrl);
        String scheme = target.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = target.getHost();
        return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(base.getHost());
    }

    public NcCampaignWebViewDialog(Context context, int theme) {
        super(context, theme);
        setFlagsFromParentActivity(context);
    }

    public NcCampaignWebViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setFlagsFromParentActivity(context);
    }

    public NcCampaignWebViewDialog(Context context) {
        // Defaults to a translucent theme without a title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setFlagsFromParentActivity(context);
    }

    /**
     * Adds the Activity window's flags to the dialog window so it keeps the same window state,
     * such as full screen; flags are only added, never cleared.
     */
    public void setFlagsFromParentActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int parentFlags = activity.getWindow().getAttributes().flags;
            getWindow().addFlags(parentFlags);
        }
    }

    /**
     * Left empty so the dialog appears only through show(campaignInfo...), which first builds the
     * content.
     */
    @Override
    public void show() {
    }

    public void show(NcJSONObject campaignInfo, boolean urlLoadable) throws Exception {
        // With no campaign, the dialog is dismissed instead of shown.
        if (campaignInfo == null) {
            dismiss();

        } else {
            mUrlLoadable = urlLoadable;
            mWebViewCampaignInfo = campaignInfo;

            setContentView();

            // Taken after the views are built, so the build time is not counted in the logged
            // duration.
            mDisplayStartTime = System.currentTimeMillis();
            super.show();
        }
    }

    public void show(NcJSONObject campaignInfo) throws Exception {
        show(campaignInfo, true);
    }

    private void setContentView() throws Exception {
        LogUtils.d(TAG, "mCampaignInfo = " + mWebViewCampaignInfo.toString());

        int template = mWebViewCampaignInfo.optInt("template");
        // Templates 11 and 21 put the bar at the top; every other value uses the layout with the
        // bar at the bottom.
        if (template == 11 || template == 21) {
            mRootView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_campaign_webview_dialog_up_bar"), null);

        } else {
            mRootView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_campaign_webview_dialog_down_bar"), null);
        }

        RelativeLayout titleBar;
        String title;
        NcJSONObject values = NcJSONObject.toNcJsonObject(mWebViewCampaignInfo.optJSONObject("values"));
        // Templates 20 and 21 get a plain title bar using bTitle and no checkbox; all others get
        // the bar with the checkbox and uTitle.
        if (template == 20 || template == 21) {
            titleBar = (RelativeLayout) LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_campaign_title_bar"), null);
            title = values.optString("bTitle");

        } else {
            titleBar = (RelativeLayout) LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_campaign_n_date_bar"), null);
            title = values.optString("uTitle");
            mCheckBox = (CheckBox) titleBar.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_campaign_check_n_date"));
        }

        titleBar.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_campaign_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView titleView = (TextView) titleBar.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_campaign_title"));
        titleView.setText(title);
        // The checkbox exists only for the date-bar templates; tapping the title then toggles it
        // as well.
        if (mCheckBox != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckBox.toggle();
                }
            });
        }

        LinearLayout barContainer = (LinearLayout) mRootView.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_campaign_bar_container"));
        barContainer.addView(titleBar);

        mWebView = (WebView) mRootView.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_campaign_webview"));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);

        // Cache and history are cleared so each display fetches the campaign page fresh.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // WebView timers are shared by the whole process, so this re-enables them if another
        // WebView paused them.
        mWebView.resumeTimers();

        mWebView.getSettings().setUserAgentString(Utils.getCustomUserAgentForWebView(mWebView));
        LogUtils.d(TAG, "Web User-Agent : " + mWebView.getSettings().getUserAgentString());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);

        mUrl = values.optString("url");
        // When urlLoadable was false, mUrl is stored but not loaded here.
        if (mUrlLoadable) {
            loadUrl();
        }

        // Looked up after loading starts; the client callbacks check it for null before use.
        mErrorView = mRootView.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_error_view"));
        super.setContentView(mRootView);
    }

    @Override
    protected void setupUi() {
    }

    /**
     * Does nothing when the campaign has no URL or the WebView has already been destroyed by
     * dismiss.
     */
    public void loadUrl(boolean progressVisible) {
        mProgressVisible = progressVisible;
        if (!TextUtils.isEmpty(mUrl)) {
            if (mWebView != null) {
                LogUtils.d(TAG, "WEB LoadUrl : " + mUrl);
                mWebView.loadUrl(mUrl, Utils.getCustomHeaderForWebView());
            }
        }
    }

    public void loadUrl() {
        loadUrl(true);
    }

    @Override
    public void dismiss() {
        // Any exception from closing the window is only logged, so the logging and WebView
        // teardown below still run.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.w(TAG, "Exception : ", e);
        }

        if (mWebViewCampaignInfo != null) {
            try {
                int template = mWebViewCampaignInfo.optInt("template");
                NcJSONObject values = NcJSONObject.toNcJsonObject(mWebViewCampaignInfo.optJSONObject("values"));
                // The opt-out is stored only for templates 10 and 11 with the box checked, keyed
                // by campaign id with its uDate value and the current time.
                if (template == 10 || template == 11) {
                    if (mCheckBox != null) {
                        if (mCheckBox.isChecked()) {
                            NcPreference.putExceptCampaignData(mWebViewCampaignInfo.optString("id"), values.optInt("uDate"), System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Exception : ", e);
            }

            // Elapsed milliseconds since show, measured even when the dismiss above threw.
            long wholeDisplayDuration = System.currentTimeMillis() - mDisplayStartTime;
            CampaignManager.get().sendDisplayedIntervalLog(mWebViewCampaignInfo.optString("id"), wholeDisplayDuration);
        }

        // The WebView is destroyed and nulled, so later loadUrl calls and pending link handling
        // see null and skip it.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
