/*
 * Hosts a single fragment whose class name arrives in the "e.fragment_name" extra, and offers
 * static helpers that build the intents other screens use to open screens. onCreate reads the
 * name, derives a status bar and soft input mode from it, and styles the window. It then creates
 * the fragment by reflection and adds it under the tag "single_pane", unless the fragment manager
 * already holds one. Back presses, the menu key, view clicks and window focus changes are offered
 * to that fragment first. The launch helpers fill a bundle, which is empty by default and may
 * carry "animationType", then pass it to Launcher, starting for a result when a positive request
 * code is given.
 */
package com.sybenex.android.bns.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseActivity;
import com.sybenex.android.bns.base.BaseFragment;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.constants.UiConstants.InputMode;
import com.sybenex.android.bns.common.callback.BoolCallback;
import com.sybenex.android.bns.logic.Launcher;
import com.sybenex.android.bns.ui.worldshop.CommentWriteFragment;
import com.sybenex.android.bns.ui.worldshop.CommunityListFragment;
import com.sybenex.android.bns.ui.worldshop.ErrorFragment;
import com.sybenex.android.bns.ui.worldshop.HomeDetailFragment;
import com.sybenex.android.bns.ui.worldshop.HomeDetailFragment2;
import com.sybenex.android.bns.ui.worldshop.SearchFragment;
import com.sybenex.android.bns.ui.worldshop.WebFragment;

public class SingleFragmentActivity extends BaseHomeActivity {
	/**
	 * Holds the InputMode value chosen from fragmentName in onCreate, and is read only later in
	 * onCreate to pick the status bar styling.
	 */
	private Enum statusBarType;
	public String fragmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Type 3 is the value startArticleDetail puts in the extras; here it only produces a
			// log line on KitKat and up.
			int type = getIntent().getExtras().getInt("animationType", 0);
			if (type == 3) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					AppLogger.info(activityName, "SingleFragmentActivity Material Animation!!!");
				}
			}
		}

		super.onCreate(savedInstanceState);

		// Must run before the mode checks below, which all compare fragmentName; being protected,
		// a subclass can take the name from somewhere else.
		readFragmentName();

		AppLogger.info(activityName, "SingleFragmentActivity fragmentName : " + fragmentName + " | " +
				"this.getClass().getName()) : " + this.getClass().getName());

		// Example: a SearchFragment name gives INPUT_ADJUST_RESIZE and a resizing soft input
		// window. ErrorFragment gets FRAG_ERROR only on Lollipop and up, and DEFAULT below that. A
		// null or unlisted name also gives DEFAULT.
		if (fragmentName != null && (fragmentName.equals(SearchFragment.class.getName()) || fragmentName
				.equals(HomeDetailFragment.class.getName()) ||
				fragmentName.equals(CommentWriteFragment.class.getName()))) {
			statusBarType = InputMode.INPUT_ADJUST_RESIZE;
			getWindow().setSoftInputMode(WindowManager.LayoutParams
					.SOFT_INPUT_ADJUST_RESIZE);
		} else if (fragmentName != null && fragmentName.equals(ErrorFragment.class.getName()) &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusBarType = InputMode.FRAG_ERROR;
		} else if (fragmentName != null && fragmentName.equals(HomeDetailFragment2.class.getName())) {
			statusBarType = InputMode.FRAG_LOLLIPPOP;
		} else {
			statusBarType = InputMode.DEFAULT;
		}

		AppLogger.info(activityName, "SingleFragmentActivity status type : " + statusBarType);

		setContentView(R.layout.activity_single_fragment);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (statusBarType == InputMode.FRAG_ERROR && Build.VERSION.SDK_INT >= Build.VERSION_CODES
					.M) {
				getWindow().setStatusBarColor(Color.WHITE);
			} else if (statusBarType == InputMode.FRAG_LOLLIPPOP) {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}

		// This applies on API 23 and up for every mode, after the colour choice above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build
				.VERSION_CODES.M && getWindow().getDecorView() != null) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		// After a configuration change the fragment manager restores the earlier fragment under
		// this tag, so checking first avoids adding a second copy.
		currentFragment = getSupportFragmentManager()
				.findFragmentByTag("single_pane");

		if (currentFragment == null) {
			currentFragment = createFragment();
			if (currentFragment == null) {
				// With no name or a failed instantiation, the container stays empty and onRefresh2
				// is skipped.
				return;
			}

			currentFragment.setArguments(intentToBundle(getIntent()));

			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, currentFragment, "single_pane")
					.commit();
		}

		onRefresh2();
	}

	protected void readFragmentName() {
		fragmentName = getIntent().getStringExtra("e.fragment_name");
	}

	protected Fragment createFragment() {
		Fragment fragment = null;

		if (fragmentName == null) return fragment;

		Class cl = null;

		try {
			// Reflection needs fragmentName to be a fully qualified class name with an accessible
			// no-argument constructor. Any failure, including a class that is not a Fragment, is
			// printed and yields null.
			cl = Class.forName(fragmentName);
			fragment = (Fragment) cl.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fragment;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is checked: it is consumed while a BaseFragment reports
		// isInterceptingBack, and every other key goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Fragment fragment = getCurrentFragment();
			if (fragment instanceof BaseFragment) {
				if (((BaseFragment) fragment).isInterceptingBack()) {
					return true;
				}
			}
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The order is the fragment's own handler first, then a WebFragment's page history, then
		// the default back behaviour; a fragment that is not a BaseFragment goes straight to the
		// default.
		if (getCurrentFragment() instanceof BaseFragment) {
			if (((BaseFragment) getCurrentFragment()).handleBackPressed()) {
				return;
			}

			if (getCurrentFragment() instanceof WebFragment && ((WebFragment) getCurrentFragment()).getWebView() !=
					null && ((WebFragment) getCurrentFragment()).getWebView().canGoBack()) {
				AppLogger.info(activityName, "onBackPressed");

				((WebFragment) getCurrentFragment()).getWebView().goBack();

				return;
			}
		}

		super.onBackPressed();

	}

	/**
	 * Clicks are ignored unless the current fragment is a BaseFragment.
	 */
	public void onClick(View v) {
		if (getCurrentFragment() instanceof BaseFragment) {
			((BaseFragment) getCurrentFragment()).onClick(v);
		}
	}

	/**
	 * context must be a BaseActivity, or the casts throw ClassCastException. This sets
	 * animationType 3 and opens HomeDetailActivity hosting HomeDetailFragment2, and
	 * overridePendingTransition(0, 0) removes the window transition.
	 */
	public static void startArticleDetail(Context context, View sharedView, String thumbUrl, String
			webUrl, String type, String boardAlias, int categoryId, int articleId) {
		Intent intent = new Intent();

		Bundle bundle = com.b.a.b_2.a((BaseActivity) context).a(sharedView).a();
		bundle.putInt("animationType", 3);
		bundle.putString("thumbUrl", thumbUrl);
		bundle.putString("webUrl", webUrl);
		bundle.putString("type", type);
		bundle.putString("board_alias", boardAlias);
		bundle.putInt("category_id", categoryId);
		bundle.putInt("article_id", articleId);
		intent.putExtras(bundle);

		Launcher.start(context, HomeDetailActivity.class, HomeDetailFragment2.class, intent);
		((BaseActivity) context).overridePendingTransition(0, 0);
	}

	public static void startFragmentWithFade(Context context, Class clazz, Bundle bundle) {
		// Passes type 1 with request code 0, which gives a plain start followed by a short fade.
		startFragmentAnimated(context, clazz, bundle, 1);
		((BaseActivity) context).overridePendingTransition(R.anim.fade_in_short_time, R.anim
				.fade_out_short_time);
	}

	public static void startSingleFragment(Context context, Class clazz, Bundle bundle) {
		Intent intent = new Intent();

		if (bundle == null) {
			bundle = new Bundle();
		}

		// CLEAR_TASK together with NEW_TASK finishes every activity in the target task, so the new
		// screen becomes its only activity; no animationType is added on this path.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);

		Launcher.start(context, SingleFragmentActivity.class, clazz, intent);

		((BaseActivity) context).overridePendingTransition(R.anim.fade_in_short_time, R.anim
				.fade_out_short_time);
	}

	public static void startFragmentWithFadeAndAnim(Context context, Class clazz, Bundle bundle,
			int requestCode) {
		launchFragment(context, clazz, bundle, 1, requestCode);
		((BaseActivity) context).overridePendingTransition(R.anim.fade_in_short_time, R.anim
				.fade_out_short_time);
	}

	public static void startFragmentAnimated(Context context, Class clazz, Bundle bundle, int type) {
		launchFragment(context, clazz, bundle, type, 0);
	}

	public static void launchFragment(Context context, Class clazz, Bundle bundle, int
			animations, int requestCode) {
		Intent intent = new Intent();

		if (bundle == null) {
			bundle = new Bundle();
		}

		// Example: startFragmentAnimated(ctx, X.class, null, 2) builds a bundle holding only
		// animationType 2 and, with request code 0, calls Launcher.start. A zero or negative value
		// adds no key.
		if (animations > 0) {
			bundle.putInt("animationType", animations);
		}

		intent.putExtras(bundle);
		// Only a positive code starts for a result, and in that case context must be a
		// BaseActivity.
		if (requestCode > 0) {
			Launcher.startForResult((BaseActivity) context, SingleFragmentActivity.class, clazz,
					intent, requestCode);
		} else {
			Launcher.start(context, SingleFragmentActivity.class, clazz, intent);
		}
	}

	public static void startFragmentForResult(Context context, Class clazz, Bundle bundle,
			int requestCode) {
		// Unlike launchFragment, this passes clazz straight to Launcher's activity methods instead
		// of pairing it with SingleFragmentActivity.
		launchFragmentOrActivity(context, clazz, bundle, 1, requestCode);
		((BaseActivity) context).overridePendingTransition(R.anim.fade_in_short_time, R.anim
				.fade_out_short_time);
	}

	public static void launchFragmentOrActivity(Context context, Class clazz, Bundle bundle,
			int type, int requestCode) {
		Intent intent = new Intent();

		if (bundle == null) {
			bundle = new Bundle();
		}

		if (type > 0) {
			bundle.putInt("animationType", type);
		}

		intent.putExtras(bundle);

		// With a request code of 0 or less, or a context that is not a BaseActivity, this falls
		// back to a plain start and no result comes back.
		if (requestCode > 0 && context instanceof BaseActivity) {
			Launcher.startForResultActivity((BaseActivity) context, clazz, intent, requestCode);
		} else {
			Launcher.startAct(context, clazz, intent);
		}
	}

	@Override
	public void onRefresh2() {
		super.onRefresh2();

		if (getCurrentFragment() != null && getCurrentFragment() instanceof CommunityListFragment) {

		}
	}

	/**
	 * Focus changes are passed only to fragments that implement BoolCallback.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (currentFragment instanceof BoolCallback) {
			((BoolCallback) currentFragment).onResult(hasFocus);
		}
	}

}
