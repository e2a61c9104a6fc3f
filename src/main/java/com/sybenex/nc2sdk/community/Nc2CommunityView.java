package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.Nc2SdkError;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2Alarm;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Callback;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Nc2CommunityView extends Nc2View {
	
	public enum Tab {
		Home("nc2://home"),
		Community("nc2://communityIndex"),
		Alarm("nc2://alarm"),
		Group("nc2://group"),
		My("nc2://my"),
		Cs("nc2://cs"),
		;

		private String uri;

		Tab(String uri) {
			this.uri = uri;
		}

		public static Tab get(String uri) {
			for (Tab t : Tab.values()) {
				if (TextUtils.equals(t.getUri(), uri)) return t;
			}
			return null;
		}

		public String getUri() {
			return uri;
		}
	}
	
	/**
	 * Orientation recorded when a new instance is created in open(), kept static so isLandscape()
	 * can be called without an instance.
	 */
	private static boolean isLandscape;
	/**
	 * The single popup currently added by popUpView; a later popup replaces the reference, and
	 * close() and closePopupView reset it to null.
	 */
	private static Nc2View popup;
	private Activity activity;
	/**
	 * Tab screen last built by setContents; parseUri passes it to the _UrlScheme calls.
	 */
	private Nc2View mCurrentView;
	private BroadcastReceiver receiver;
	/**
	 * Guards the global layout listener in init so the root width is set on the first layout pass
	 * only.
	 */
	private boolean isInitialized;

	private TextView alarmNew;
	private View homeButton;
	private View communityButton;
	private View myButton;
	private View alarmButtonArea;
	private View guildButton;
	private View csButton;
	private View[] menuButtons = new View[] { homeButton, communityButton, alarmButtonArea, myButton, guildButton, csButton };
	
	private Nc2CommunityView(Context context) {
		super(context);
	}

	/**
	 * Returns the popup container inside the attached community view, or null when no community
	 * view is attached to the activity.
	 */
	static ViewGroup findRootView(Activity activity) {
		Nc2CommunityView communityView = findCommunityView(activity);
		if (communityView != null) return (ViewGroup)communityView.findViewById(RFinder.id("root_popup"));
		return null;
	}

	static Nc2CommunityView findCommunityView(Activity activity) {
		// Finds the instance by the id that open() assigns to it, so only views created through
		// open() are found.
		return (Nc2CommunityView)activity.findViewById(RFinder.id("nc2_community"));
	}

	public static void setAvailableMenus(String[] uris) {
		List<Tab> tabs = new ArrayList<>();
		if (uris != null) {
			for (String uri : uris) {
				Tab t = Tab.get(uri);
				if (t != null) tabs.add(t);
			}
		}
		Tab[] tabArray = tabs.toArray(new Tab[0]);
		setAvailableMenus(tabArray);
	}
	
	public static void setAvailableMenus(Tab[] tabs) {
		// A null or empty array resets to the default menus instead of leaving every tab hidden.
		if (tabs == null || tabs.length == 0) {
			_Nc2CommunityViewSettings.get().setDefaultAvailableMenus();
		} else {
			_Nc2CommunityViewSettings.get().setAvailableMenu(tabs);
		}
	}
	
	public static Nc2CommunityView open(Activity activity) {
		return open(activity, null, null);
	}

	public static Nc2CommunityView open(Activity activity, Nc2Callback<Integer> callback) {
		return open(activity, null, callback);
	}

	public static Nc2CommunityView open(Activity activity, String nc2Uri) {
		return open(activity, nc2Uri, null);
	}

	/**
	 * Closes with the restore-failure code only when a community view is attached; otherwise
	 * nothing happens.
	 */
	private static void failToRestoreUI(Activity activity) {
		if (isShowing(activity))
			close(activity, Nc2SdkError.Error.FAIL_TO_RESTORE_COMMUNITY_UI.getErrorCode());
	}

	/**
	 * Returns the new view only when one is created; it returns null when a readiness check fails
	 * or when an instance is already showing.
	 */
	public static Nc2CommunityView open(Activity activity, String nc2Uri, Nc2Callback<Integer> callback) {
		Nc2CommunityView communityView = null;

		// Check Nc2Sdk Initialization
		if(!Nc2Sdk.isInitialized()) {
			LogUtil.log(Nc2SdkError.MISSING_INITIALIZATION);
			failToRestoreUI(activity);
			return communityView;
		}
		// Check if Prepared is complete and the api is enabled
		if(!Nc2Config.isPrepared() || !Nc2Config.isEnableApi()) {
			LogUtil.log(Nc2SdkError.MISSING_PREPARED);
			failToRestoreUI(activity);
			return communityView;
		}

		// Check maintenance state
		Nc2Config.Nc2Maintenance.load(Nc2Config.getConfigUrl(), Nc2Sdk.getAppId(), Nc2Config.getAppVersion(), response -> {
			// This callback runs after the load finishes, so the view below is attached whether or
			// not maintenance is later found.
			if (response.isSuccess()) {
				Nc2Config.Nc2Maintenance maintenance = Nc2Config.Nc2Maintenance.isInMaintenance();
				if (maintenance != null) {
					if (Nc2Config.Nc2Maintenance.isInWhiteList()) {
						_Nc2Utils.showToast(activity, "Now On Maintenance But Your IP is In White List");
					} else {
						// The message is keyed by the default locale's string form, such as
						// "ko_KR", with "en_US" as the fallback when that key has no text.
						String message = maintenance.message.get(Locale.getDefault().toString());
						if (TextUtils.isEmpty(message)) message = maintenance.message.get("en_US");
						_Nc2Utils.alert(activity, null, message, R.string.nc2_confirm, (dialog, which) -> {
							dialog.dismiss();
						});
						// Removes a view that was already attached while the maintenance response
						// was pending.
						failToRestoreUI(activity);
					}
				}
			} else {
				LogUtil.log(Nc2SdkError.FAIL_TO_OPEN);
			}
		});

		// Set callback
		Nc2Sdk.setCommunityViewCloseCallback(callback);
		// Any session error closes the UI and reports that error's code to the close callback.
		Nc2Sdk.setOnErrorSession(errorCode -> close(activity, errorCode));
		
		// An instance that is already attached is not recreated; the broadcast reaches its
		// receiver, which calls show().
		if (isShowing(activity)) {
			activity.sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_RESTORE"));
		} else {
			isLandscape = _Nc2Utils.isLandscape(activity);

			Nc2Sdk.setCommunityViewCloseCallback(callback);
			Nc2Sdk.setOnErrorSession(errorCode -> close(activity, errorCode));
			
			LogUtil.log(String.format("Welcome to Nc2Sdk_Ui %s", "1.0.1"));
			ViewGroup contentView = contentsView(activity);
			communityView = new Nc2CommunityView(activity);
			communityView.activity = activity;
			// The id is what findCommunityView and findRootView search for later.
			communityView.setId(RFinder.id("nc2_community"));
			if (!TextUtils.isEmpty(nc2Uri)) communityView.parseUri(nc2Uri);
			contentView.addView(communityView);
		}
		return communityView;
	}
	
	private static ViewGroup contentsView(Activity activity) {
		return (ViewGroup)activity.findViewById(android.R.id.content);
	}

	/**
	 * Order: report closeCode to the close callback first, then detach the view, clear its
	 * view stack, drop the static popup and reset the settings. The close button passes 0.
	 */
	static void close(Activity activity, int closeCode) {

		// calls onClose if defined
		Nc2Sdk.onCloseCommunityView(closeCode);
		
		ViewGroup contentView = contentsView(activity);
		Nc2CommunityView communityView = null;
		
		for (int index = 0; index < contentView.getChildCount(); index++) {
			View child = contentView.getChildAt(index);
			if (child instanceof Nc2CommunityView) {
				communityView = (Nc2CommunityView)child;
				break;
			}
		}

		if (communityView != null) {
			// Clears Glide's in-memory caches for the activity before the view goes away.
			Glide.get(communityView.activity).clearMemory();
			
			_Nc2Utils.hideSoftKeyboard(communityView);
			// Removing the attached view detaches it from the window, which runs
			// onDetachedFromWindow and unregisters the receiver.
			contentView.removeView(communityView);
			
			// clears the view stack of the community UI
			communityView.clear();
		}
		
		if (popup != null) {
			popup.clear();
			popup = null;
		}
		
		// clear all settings of community view
		_Nc2CommunityViewSettings.get().clear();
	}
	
	@Override
	public void init() {
		
		glideInit();

		// Starts a board list sync with no callback; this method does not wait for or read its
		// result.
		Nc2Board.getAll(null); // boardList synchronizing

		// signal for Hide/Restore Ui
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_RESTORE");
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_MINIMIZE");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_MINIMIZE".equals(action)) {
					hide();
				} else if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_RESTORE".equals(action)) {
					show();
				}

			}
		};
		// Registered on the activity; onDetachedFromWindow unregisters it, so each init must be
		// paired with a detach.
		getActivity().registerReceiver(receiver, intentFilter);

		// Add Root View
		rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_main"), null);
		addView(rootView);
		
		// Black at alpha 144 of 255, dimming the screen behind the UI by about 56%.
		setBackgroundColor(Color.argb(144, 0, 0, 0));
		rootView.setOnClickListener(v -> _Nc2Utils.hideSoftKeyboard(rootView));
		
		// Set Version Name
		{
			TextView versionNameView = (TextView)findViewById(RFinder.id("nc2_debug_version_name"));
			versionNameView.setText("1.0.1");
		}
		
		// Counting alarm
		{
			alarmNew = (TextView)findViewById(RFinder.id("nc2_button_alarm_new"));
			Nc2Alarm.getCount(response -> {
				// The badge shows the count only when the call succeeds, the result is non-empty,
				// its first entry is non-null and the count is above zero; in every other case it
				// is hidden.
				if ((response.isSuccess()) && (response.result.length > 0) && (response.result[0] != null)
					&& (response.result[0].notiCount > 0)) {
					alarmNew.setVisibility(View.VISIBLE);
					alarmNew.setText(String.valueOf(response.result[0].notiCount));
				} else alarmNew.setVisibility(View.GONE);
			});
		}
		
		// initialize nc2CommunityView width
		getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The listener stays registered and fires on every layout pass, but the flag means
            // later passes, including those after a rotation, leave the width unchanged.
            if (!isInitialized) {
                isInitialized = true;
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                // Pins the root view to the full display width read at that first pass.
                lp.width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
                rootView.setLayoutParams(lp);
            }
        });
		
		// get all buttons
		homeButton = findViewById(RFinder.id("nc2_button_home"));
		myButton = findViewById(RFinder.id("nc2_button_my"));
		alarmButtonArea = findViewById(RFinder.id("nc2_button_alarm_area"));
		communityButton = findViewById(RFinder.id("nc2_button_community"));
		guildButton = findViewById(RFinder.id("nc2_button_guild"));
		csButton = findViewById(RFinder.id("nc2_button_cs"));
		
		// set button click events
		homeButton.setOnClickListener(v -> {
            buttonOn(v);
            setContents(Nc2HomeView.class);
        });
		
		communityButton.setOnClickListener(v -> {
            buttonOn(v);
            setContents(Nc2CommunityIndexView.class);
        });
		
		myButton.setOnClickListener(v -> {
            buttonOn(v);
            setContents(Nc2ProfileView.class);
        });
		
		alarmButtonArea.setOnClickListener(v -> {
            // Opening the alarm tab hides the unread badge locally, without asking the server
            // again.
            alarmNew.setVisibility(View.GONE);
            buttonOn(v);
            setContents(Nc2AlarmView.class);
        });
		
		guildButton.setOnClickListener(v -> {
            // The group tab opens only when the session's game info has a non-empty group id;
            // otherwise an alert is shown and focus returns to the content view.
            if (checkGroupId()) {
                buttonOn(v);
                setContents(Nc2GroupView.class);
            } else {
                alert(null, String.format(getActivity().getString(RFinder.string("nc2_no_group_1")), getActivity().getString(RFinder.string(Nc2Config.getGroupName())), getActivity().getString(RFinder.string(Nc2Config.getGroupName()))), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDelayedFocus(getContentView());
                    }
                });
            }
        });
		
		csButton.setOnClickListener(v -> {
            buttonOn(v);
            setContents(Nc2CsListView.class);
        });
		
		// Set available buttons
		for(Tab tab : _Nc2CommunityViewSettings.get().getAvailableMenus()) {
			// Only tabs listed in the settings are made visible here; any other button keeps the
			// visibility set in the layout.
			if(tab.equals(Tab.Home)) {
				homeButton.setVisibility(View.VISIBLE);
			} else if(tab.equals(Tab.Community)) {
				communityButton.setVisibility(View.VISIBLE);
			} else if(tab.equals(Tab.Alarm)) {
				alarmButtonArea.setVisibility(View.VISIBLE);
			} else if(tab.equals(Tab.Group)) {
				guildButton.setVisibility(View.VISIBLE);
			} else if(tab.equals(Tab.My)) {
				myButton.setVisibility(View.VISIBLE);
			} else if(tab.equals(Tab.Cs)) {
				csButton.setVisibility(View.VISIBLE);
			}
		}
		
		// small button click event
		findViewById(RFinder.id("nc2_button_simplify")).setOnClickListener(v -> hide());
		
		// close button event
		findViewById(RFinder.id("nc2_button_close")).setOnClickListener(v -> {
			
			// With a composition popup open, closing needs confirmation only while it is editing;
			// with any other popup, or none, the UI closes at once with code 0.
			if(popup != null && popup instanceof Nc2CompositionView) {
				
        		if(((Nc2CompositionView) popup).isNowEditing()) {
					alert(-1, RFinder.string("nc2_alert_back_on_writing"), RFinder.string("nc2_yes"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Code 0 marks a close chosen by the user, unlike the 1 that hide()
							// reports.
							close((Activity)getContext(),0);
						}
					}, RFinder.string("nc2_no"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestDelayedFocus(mCurrentView);
						}
					});
        		}
				
			} else {
				close((Activity)getContext(),0);
			}
			
			
		});
		
		// set mainContentsView
		setContentView((ViewGroup)rootView.findViewById(RFinder.id("content")));
		
		// set default contentsView
		setContents(Nc2HomeView.class);
		// Marks Home as selected to match the default content set on the line above.
		homeButton.setSelected(true);
		
		applyTheme();
		
		noNeedDefaultTheme = true; // we apply theme in init overriden.
	}
	
	private boolean checkGroupId() {
		String groupId = (Nc2Session.get().getGameInfo() != null) ? Nc2Session.get().getGameInfo().getGroupId() : null;
		return !TextUtils.isEmpty(groupId);
	}
	
	private void buttonOn(View v) {
		_Nc2Utils.hideSoftKeyboard(v);
		for (View view : menuButtons) view.setSelected(view == v);
    }
	
	private void glideInit() {
		// Glide is configured only once per process; both caches are capped at 1024 bytes, and
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		if(Glide.isSetup() == false) {
			GlideBuilder glideBuilder = new GlideBuilder(getActivity());
			glideBuilder.setMemoryCache(new LruResourceCache(1024));
			glideBuilder.setBitmapPool(new LruBitmapPool(1024));
			glideBuilder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
			Glide.setup(glideBuilder);
		}
	}
	
	/**
	 * Clears the shared Nc2ViewStack singleton instead of state held by this instance.
	 */
	@Override
	public void clear() {
		
		Nc2ViewStack.get().clear();
	}

	/**
	 * Each tab class is built on the shared content container, some with a board type or mode set.
	 * The stack is then cleared so the new tab screen becomes the bottom of the navigation history
	 * before it is swapped in.
	 */
	public void setContents(Class cls) {
		
		Nc2View view = null;
		
		if(cls == Nc2HomeView.class) {
			
			view = new Nc2HomeView(getContext(), getContentView());
			
		} else if (cls == Nc2CommunityIndexView.class) {
			
			view = new Nc2CommunityIndexView(getContext(), getContentView());
			((Nc2CommunityIndexView) view).setBoardType(Nc2CommunityIndexView.BoardType.COMMUNITY);
			
		} else if(cls == Nc2ArticleCompositionView.class) {
			
			view = new Nc2ArticleCompositionView(getContext(), getContentView());
		
		} else if(cls == Nc2ProfileView.class) {
			
			view = new Nc2ProfileView(getContext(), getContentView());
			((Nc2ProfileView) view).my();
		
		} else if(cls == Nc2AlarmView.class) {
			
			view = new Nc2AlarmView(getContext(), getContentView());

		} else if (cls == Nc2GroupView.class) {
			
			view = new Nc2GroupView(getContext(), getContentView());
			
		} else if (cls == Nc2CsListView.class) {
			
			view = new Nc2CsListView(getContext(), getContentView());			
			((Nc2CsListView) view).setBoardType(Nc2CommunityIndexView.BoardType.CSCENTER);
			
		}
		
		Nc2ViewStack.get().clear();
		mCurrentView = view;
		
		swapContents(view, false);
	}
	
	/**
	 * Adds the view to the popup container and records it as the current popup; when no community
	 * view is attached, the call does nothing.
	 */
	public static void popUpView(Nc2View view) {

		if (findRootView(view.getActivity()) != null) {
			findRootView(view.getActivity()).addView(view);
			view.requestFocusFromTouch();

			// Marks the view as a popup, and onBackKeyPressed then sends back presses to it
			// through the static field.
			view.setPopup(true);
			popup = view;
		}
	}
	
	/**
	 * Checks only the direct children of android.R.id.content, the same search that close() uses.
	 */
	public static boolean isShowing(Activity activity) {
		
		ViewGroup contentView = contentsView(activity);
		
		for (int index = 0; index < contentView.getChildCount(); index++) {
			View child = contentView.getChildAt(index);
			if (child instanceof Nc2CommunityView) {
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Removes the popup, then after 200 ms gives focus back to the content view of the screen that
	 * is first child of the community content area, if one is still attached.
	 */
	public static void closePopupView(Nc2View view) {

		if (findRootView(view.getActivity()) != null) {
			findRootView(view.getActivity()).removeView(view);
			popup = null;

			view.postDelayed(() -> {
				Nc2CommunityView nc2CV = findCommunityView(view.getActivity());
				if (nc2CV != null) {
					Nc2View current = (Nc2View) nc2CV.getContentView().getChildAt(0);
					if (current != null) {
						current.getContentView().requestFocusFromTouch();
					}
				}
			}, 200);
		}
	}

	/**
	 * Pairs each menu view id with a theme key and applies them as one batch through Nc2Theme.
	 */
	@Override
	public void applyTheme() {
		List<ThemeRequest> themeRequestList = new ArrayList<>();
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_box")), "background_main_menu"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_main_menu_right_divider")), "divider_main_menu_right"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_home")), "button_main_home"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_community")), "button_main_community"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_alarm")), "button_main_alarm"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_my")), "button_main_my"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_guild")), "button_main_guild"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_cs")), "button_main_cs"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_close")), "button_close"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("nc2_button_simplify")), "button_simplify"));
		themeRequestList.add(new ThemeRequest(findViewById(RFinder.id("content")), "default_background"));
		Nc2Theme.apply(themeRequestList);
	}

	@Override
	public void onBackKeyPressed() {
		
		// A popup, when one exists, handles back presses before the base view does.
		if(popup != null) {
			popup.onBackKeyPressed();
		} else {
			super.onBackKeyPressed();
		}
	}

	/**
	 * The view stays attached and only fades out, yet the close callback still receives code 1, so
	 * callers can tell a minimize apart from the close button's 0.
	 */
	public void hide() {

		_Nc2Utils.hideSoftKeyboard(this);

		Nc2Sdk.onCloseCommunityView(1);

		fadeOut();
	}

	/**
	 * Fades the view back in without calling the close callback again.
	 */
	public void show() {
		fadeIn();
	}

	/**
	 * Returns true if the activity was in landscape mode when the UI was opened
	 */
	public static boolean isLandscape() {
		return isLandscape;
	}

	/**
	 * Returns the result of callOnClick, which is true only when the button has a click listener.
	 * A null button or one that is not visible shows a toast and returns false, so parseUri then
	 * skips the deeper navigation.
	 */
	private boolean callOnMenuButtonClickIfVisible(View v) {
		if (v == null) {
			_Nc2Utils.showToast(getContext(),"View is null.");
			return false;
		}
		if (v.getVisibility() != View.VISIBLE) {
			_Nc2Utils.showToast(getContext(),"Unavailable menu. " + v);
			return false;
		} else {
			return v.callOnClick();
		}
	}

	private void parseUri(String param) {
		Uri uri = Uri.parse(param);
		String host = uri.getHost();

		// home menu
		if (TextUtils.equals(host, "home")) {
			if (callOnMenuButtonClickIfVisible(homeButton)) {
				// open HomeView
			}
		} else if (TextUtils.equals(host, "communityIndex")) {
			if (callOnMenuButtonClickIfVisible(communityButton)) {
				// read or writeForm
				if (TextUtils.equals(uri.getLastPathSegment(), "read")) {
					// read
					_UrlScheme.openBoard(getContext(), mCurrentView, param);
					// Runs after openBoard so that the article opens on top of the board view.
					_UrlScheme.openArticle(getContext(), mCurrentView, param);
				} else if (TextUtils.equals(uri.getLastPathSegment(), "writeForm")) {
					// writeForm
					_UrlScheme.openBoard(getContext(), mCurrentView, param);
					_UrlScheme.writeArticle(getContext(), mCurrentView, param);
				}
			}
		} else if (TextUtils.equals(host, "alarm")) {
			if(callOnMenuButtonClickIfVisible(alarmButtonArea)) {
				// open AlarmView
			}
		} else if (TextUtils.equals(host, "group")) {
			if (callOnMenuButtonClickIfVisible(guildButton)) {
				// Checked again because the guild button's click does not switch tabs when there
				// is no group id.
				if (checkGroupId()) {
					if (TextUtils.equals(uri.getLastPathSegment(), "read")) {
						// read
						_UrlScheme.openGroupBoard(getContext(), mCurrentView, param);
						_UrlScheme.openArticle(getContext(), mCurrentView, param);
					} else if (TextUtils.equals(uri.getLastPathSegment(), "writeForm")) {
						// writeForm
						_UrlScheme.openGroupBoard(getContext(), mCurrentView, param);
						_UrlScheme.writeArticle(getContext(), mCurrentView, param);
					}
				}
			}
		} else if (TextUtils.equals(host, "my")) {
			if(callOnMenuButtonClickIfVisible(myButton)) {
				// open MyView
			}
		} else if (TextUtils.equals(host, "cs")) {
			if (callOnMenuButtonClickIfVisible(csButton)) {
				if (TextUtils.equals(uri.getLastPathSegment(), "inquiry")) {
					// writeForm
					_UrlScheme.openCsInquiry(getContext(), mCurrentView, param);
				}
			}
		} else if (TextUtils.equals(host, "article")) {
			// has parameters
			_UrlScheme.openArticle(getContext(), mCurrentView, param);
		} else if (TextUtils.equals(host, "notice")) {
			// has parameters
			_UrlScheme.openArticle(getContext(), mCurrentView, param);
		} else if (TextUtils.equals(host, "inquiry")) {
			// has parameters
			_UrlScheme.openCsInquiry(getContext(), mCurrentView, param);
		} else if (TextUtils.equals(host, "webview")) {
			_UrlScheme.openWebView(getContext(), mCurrentView, param);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Undoes the registration made in init; a view that was never initialized has no receiver
		// here.
		getActivity().unregisterReceiver(receiver);
	}
}
