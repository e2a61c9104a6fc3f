/*
 * Shows a push message in a small popup window, either over the lock screen when the launching
 * intent has a "lock_popup" extra, or as a translucent window otherwise. onCreate chooses the
 * window flags or theme and wires both buttons. It then reads the "gcm_data" bundle into pushData
 * and puts that bundle's "msg" into the text view. onNewIntent repeats those last two steps, so a
 * reused instance shows the newer message. The view button hands the bundle's "extra_data" on to
 * ProxyActivity and closes the popup.
 */
package com.sybenex.android.bns.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.url.ActivityTracker;

public class PushNotificationPopupActivity extends Activity {
	private final static String TAG = "PushNotificationPopupActivity";
	/**
	 * Reported through ActivityTracker in onStart each time the popup becomes visible; being
	 * protected, a subclass can report a different page.
	 */
	protected Page trackingPage = Page.Push_PushPopup;
	private TextView messageView;
	private Button viewButton, closeButton;
	private Bundle pushData;
	private View popupLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and the theme must be set before super.onCreate and setContentView to take
		// effect; the lock variant turns the screen on and shows over the keyguard in full screen.
		if (getIntent().hasExtra("lock_popup")) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		}

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AppLogger.info(TAG, "onCreate:");
		ActivityTracker.trackCreate(this);

		setContentView(R.layout.activity_gcm_lock_message);
		messageView = (TextView) findViewById(R.id.txt_message);

		viewButton = (Button) findViewById(R.id.btn_view);
		closeButton = (Button) findViewById(R.id.btn_close);

		popupLayer = findViewById(R.id.layer_push_popup);

		if (getIntent().hasExtra("lock_popup")) {
			popupLayer.setBackgroundColor(getResources().getColor(R.color.push_lock_popup_background));
		} else {
			popupLayer.setBackgroundColor(getResources().getColor(R.color.push_popup_background));
		}

		viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityTracker.trackElement(UiElement.Push_Popup_View_Btn);
				Intent intent = new Intent(PushNotificationPopupActivity.this, ProxyActivity.class);
				// Only the "extra_data" string is forwarded, and it is null when no bundle
				// arrived; NO_HISTORY keeps ProxyActivity out of the back stack once the user
				// leaves it.
				intent.putExtra("extra_data", pushData != null ? pushData.getString("extra_data") : null);
				intent.putExtra("income_type", "noto_popup");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityTracker.trackElement(UiElement.Push_Popup_Close_Btn);
				finish();
			}
		});

		setDataFromIntent(getIntent());
		bindData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.trackStart(this, trackingPage);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent still returns the first intent here, so the window flags and background chosen
		// in onCreate stay as they were; only the message text is refreshed.
		setDataFromIntent(intent);
		bindData();
	}

	private void setDataFromIntent(Intent intent) {
		AppLogger.info(TAG, "setDataByIntent:" + intent);
		pushData = intent.getBundleExtra("gcm_data");
		// A missing bundle is only logged; pushData becomes null, so bindData leaves the previous
		// text in place and the view button forwards a null extra.
		if (pushData == null) {
			AppLogger.error(TAG, "setDataByIntent : Bundle Data is null");
		}
	}

	public void bindData() {
		if (pushData != null) {
			String msg = pushData.getString("msg");
			AppLogger.info(TAG, "bindData:" + msg);
			messageView.setText(msg);
		}
	}
}
