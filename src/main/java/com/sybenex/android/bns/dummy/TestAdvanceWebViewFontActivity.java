/*
 * Test screen that loads a remote font test page into a WebView and lets the Back key walk back
 * through the page history.
 */
package com.sybenex.android.bns.dummy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.font.FontLoadListener;

public class TestAdvanceWebViewFontActivity extends AppCompatActivity {
	private WebView webView;
	/**
	 * When called, renders the given HTML with the app's fonts asset folder as base URL, so
	 * relative font paths resolve to bundled font files.
	 */
	FontLoadListener	fontListener = new FontLoadListener() {
		@Override
		public void onFontLoaded(String htmlData) {
			webView.loadDataWithBaseURL("file:///android_asset/fonts/", htmlData, "text/html",
					"UTF-8", "file:///android_asset/fonts/");
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise default Back handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fontwebview);
		webView = (WebView) findViewById(R.id.home_detail_contents_webview);

		if( webView != null ){
			webView.loadUrl("http://ui-static.example/fonts/test/list.html");
		}
	}

}
