/*
 * Builds a community profile screen for either the signed-in user or another user, and an empty
 * uuid marks the signed-in user's own profile. Views are bound only once my, setNpProfileInfo or
 * setGameProfileInfo runs. That call stores the identity, wires the tab pager of article lists,
 * and resolves server and guild through loadGameInfo. setGameInfo then adds the header row, and
 * profileLoad fetches the avatar and styles the first tab. Only the own profile registers a
 * broadcast receiver on attach, and only it offers avatar editing.
 */
package com.sybenex.nc2sdk.community;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.extras.SlidingTabLayout;
import com.extras.CircleTransform;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2GameData;
import com.sybenex.nc2sdk.api.Nc2ProfileImage;
import com.sybenex.nc2sdk.api.Nc2Response;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.editor.Nc2ImagePickerActivity;
import com.sybenex.nc2sdk.util.RFinder;

class Nc2ProfileView extends Nc2View {
	ImageView profileImage;
	/**
	 * Null or empty means the signed-in user. Otherwise it is the viewed user's id, or their game
	 * user uid when set through setGameProfileInfo.
	 */
	private String uuid;
	/**
	 * Display name for another user's profile; setGameInfo may overwrite it with the game
	 * character name.
	 */
	private String userName;
	/**
	 * Game identity of the viewed user; it is null for the own profile and for non-game profiles.
	 */
	private Nc2Article.GameUser gameUser;
	SlidingTabLayout mIndicator;
	ViewPager viewPager;
	ProfilePagerAdapter adapter;
	/**
	 * The three list pages are kept in fields so the pager reuses the same view each time a page
	 * is re-instantiated.
	 */
	Nc2ProfileArticlesView allUserArticles;
	Nc2ProfileArticlesView commentedUserArticles;
	Nc2ProfileArticlesView scrappedUserArticles;

	Nc2ProfileView(Context context, ViewGroup parent) {
		super(context, parent);
	}

	String getUuid() {
		return uuid;
	}


	/**
	 * Opens the signed-in user's own profile by clearing uuid, name and game user.
	 */
	void my() {
		setUuid(null, null, null);
	}

	void setNpProfileInfo(String uuid, String userName) {
		setUuid(uuid, userName, null);
	}

	/**
	 * Game user data, when present, drives the server and guild lookup, the character-name header
	 * and the game avatar URL.
	 */
	void setGameProfileInfo(String uuid, String userName, Nc2Article.GameUser gameUser) {
		setUuid(uuid, userName, gameUser);
	}

	@Override
	public void setContentView(ViewGroup contentView) {
		super.setContentView(contentView);
	}
	/**
	 * Fields are stored before any view is bound, because the adapter, the header and the avatar
	 * all read uuid and gameUser.
	 */
	private void setUuid(String uuid, String userName, Nc2Article.GameUser gameUser) {
		this.uuid = uuid;
		this.userName = userName;
		this.gameUser = gameUser;
		// Only another user's profile gets a back button; the own profile has none.
		if (!TextUtils.isEmpty(uuid)) {
			back = findViewById(RFinder.id("nc2_topbar_back"));
			back.setVisibility(View.VISIBLE);
			if (back != null) {
				back.setOnClickListener(v -> onBackKeyPressed());
			}
		}

		profileImage = (ImageView) findViewById(RFinder.id("nc2_profile_image"));
		adapter = new ProfilePagerAdapter();
		viewPager = (ViewPager) findViewById(RFinder.id("nc2_profile_pager"));
		viewPager.setAdapter(adapter);

		mIndicator = (SlidingTabLayout) findViewById(RFinder.id("nc2_profile_sliding_tab_layout"));
		mIndicator.setCustomTabView(RFinder.layout("nc2_profile_tab_indicator"), RFinder.id("nc2_profile_tab_indicator_label"));
		mIndicator.setViewPager(viewPager);
		mIndicator.setSelectedIndicatorColors(Nc2Sdk.getApp().getResources().getColor(RFinder.color("nc2_color_text_default")));
		// On each tab selection, onSelectedMenu restyles the labels and focus returns to the
		// content view.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				onSelectedMenu(position);
				if (getContentView() != null) {
					getContentView().requestFocusFromTouch();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Server and guild for the own profile come from the session's game info; for other users
		// they come from gameUser. With neither, the header is built straight away with no server
		// or guild.
		if (TextUtils.isEmpty(this.uuid)) {
			if (Nc2Session.get().getGameInfo() != null) {

				loadGameInfo(Nc2Session.get().getGameInfo().serverId, Nc2Session.get().getGameInfo().groupId);
			} else {
				setGameInfo(null, null);
			}
		} else {
			if (gameUser != null) {
				loadGameInfo(gameUser.gameServerId, gameUser.gameGroupId);
			} else {
				setGameInfo(null, null);
			}
		}
	}

	/**
	 * The progress shown here is closed on every path. The guild lookup waits for the server reply
	 * because it needs the same serverId. On guild failure the row falls back to server only. When
	 * the server lookup fails, the row is built with no server or guild.
	 */
	private void loadGameInfo(int serverId, String groupId) {
		openProgress();
		Nc2GameData.Server.get(serverId, serverResponse -> {
			// The server result is captured here so the nested guild callback can pass it to
			// setGameInfo along with the guild.
			Nc2GameData.Server server = serverResponse.result;
			if (serverResponse.isSuccess()) {
				Nc2GameData.Guild.getGuild(serverId, groupId, guildResponse -> {
					closeProgress();
					if (guildResponse.isSuccess()) {
						Nc2GameData.Guild guild = guildResponse.result;
						// After a successful guild reply, setGameInfo runs with whatever server
						// and guild were returned.
						setGameInfo(server, guild);
					} else {
						setGameInfo(server, null);
					}
				});
			} else {
				closeProgress();
				setGameInfo(null, null);
			}

		});
	}

	/**
	 * Hides the edit control and re-centres the avatar. The cast assumes the image sits inside a
	 * FrameLayout.
	 */
	private void hideProfileEditButton() {
		findViewById(RFinder.id("nc2_profile_edit_profile_image")).setVisibility(View.GONE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) profileImage.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		profileImage.setLayoutParams(params);
	}

	/**
	 * For the own profile with game info, the server and guild passed in are replaced by lookups
	 * keyed on the session's serverId and groupId, and avatar editing is enabled. Every other case
	 * hides editing.
	 */
	private void setGameInfo(Nc2GameData.Server server, Nc2GameData.Guild guild) {
		if (TextUtils.isEmpty(this.uuid)) {
			if (Nc2Session.get().getGameInfo() != null) {
				server = Nc2GameData.Server.get(Nc2Session.get().getGameInfo().serverId);
				guild = Nc2GameData.Guild.getGuild(Nc2Session.get().getGameInfo().serverId, Nc2Session.get().getGameInfo().groupId);
				profileImage.setOnClickListener(v -> showEditProfileImageAlert());
				findViewById(RFinder.id("nc2_profile_edit_profile_image")).setVisibility(View.VISIBLE);
				findViewById(RFinder.id("nc2_profile_edit_profile_image")).setOnClickListener(v -> showEditProfileImageAlert());
			} else {
				hideProfileEditButton();
			}
		} else {
			if (gameUser != null && !TextUtils.isEmpty(gameUser.gameCharacterName)) {
				userName = gameUser.gameCharacterName;
			}
			hideProfileEditButton();
		}

		// A non-null guild selects the two-line header, otherwise the single-line one. So the
		// guild overload never receives a null guild.
		View view = guild != null ? setProfileInfo(server, guild) : setProfileInfo(server);
		if (view != null) {
			((LinearLayout) findViewById(RFinder.id("nc2_profile_info_area"))).addView(view);
		}
		// The header is in place, so the avatar loads next; profileLoad also closes the progress
		// and styles the first tab.
		profileLoad();
	}

	private void showEditProfileImageAlert() {
		// Dialog item order matters: index 0 removes the avatar and index 1 opens the picker,
		// matching the switch below.
		new AlertDialog.Builder(getActivity()).setItems(new String[]
						{getActivity().getString(RFinder.string("nc2_remove_profile_image")), getActivity().getString(RFinder.string("nc2_change_profile_image"))}
				, (DialogInterface dialog, int which) -> {
					switch (which) {
						case 0:// 프로필 이미지 삭제
							Nc2ProfileImage.delete(response -> {
								if (response.isSuccess()) {
									_Nc2Utils.showToast(getActivity(), RFinder.string("nc2_profile_remove_done"));
									// The delayed refresh broadcast is caught by this view's own
									// receiver, which calls profileLoad to show the default image.
									Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_PROFILE_REFRESH"), 300L);
								} else {
									_Nc2Utils.showToast(getActivity(), RFinder.string("nc2_error_on_contents"));
								}
							});
							break;
						case 1: // 프로필 이미지 변경
							getContext().startActivity
									(new Intent(getContext(), Nc2ImagePickerActivity.class).putExtra(Nc2ImagePickerActivity.EXTRA_SELECT_MODE, Nc2ImagePickerActivity.MODE_SINGLE));
							break;
					}
					// Focus goes back to the content view after either choice, and also on cancel.
					requestDelayedFocus(getContentView());
				}).setOnCancelListener(dialog -> requestDelayedFocus(getContentView())).show();
	}

	/**
	 * Single-line header: name plus an optional server. For the own profile with a level of 12,
	 * the name reads "Lv12. " followed by the display name.
	 */
	private View setProfileInfo(Nc2GameData.Server server) {
		View view = LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_profile_info_single_line"), null);
		TextView name = (TextView) view.findViewById(RFinder.id("nc2_profile_name"));
		if (name != null) {
			if (TextUtils.isEmpty(uuid)) {
				String username = Nc2Session.get().getDisplayName();
				Nc2Session.Nc2GameInfo gameInfo = Nc2Session.get().getGameInfo();
				if (gameInfo != null && gameInfo.level > 0) {
					String profileInfo = String.format("Lv%s. %s", gameInfo.level, username);
					name.setText(profileInfo);
				} else {
					name.setText(username);
				}
			} else {
				name.setText(userName);
			}

		}
		// Without a server, the game info row stays as inflated and the name is tinted light blue
		// instead.
		if (server != null) {
			view.findViewById(RFinder.id("nc2_profile_gameinfo")).setVisibility(View.VISIBLE);
			TextView server_textview = (TextView) view.findViewById(RFinder.id("nc2_profile_server"));
			server_textview.setVisibility(View.VISIBLE);
			server_textview.setText(server.name);
		} else {
			name.setTextColor(Color.rgb(146, 176, 213));
		}
		return view;
	}

	/**
	 * Two-line header: name, optional server, and a guild that is always shown. The level prefix
	 * here is "Lv.12 " followed by the name, unlike the single-line form.
	 */
	private View setProfileInfo(Nc2GameData.Server server, Nc2GameData.Guild guild) {
		View view = LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_profile_info_double_line"), null);
		TextView name = (TextView) view.findViewById(RFinder.id("nc2_profile_name"));
		if (name != null) {
			if (TextUtils.isEmpty(uuid)) {
				String username = Nc2Session.get().getDisplayName();
				Nc2Session.Nc2GameInfo gameInfo = Nc2Session.get().getGameInfo();
				if (gameInfo != null && gameInfo.level > 0) {
					String profileInfo = String.format("Lv.%s %s", gameInfo.level, username);
					name.setText(profileInfo);
				} else {
					name.setText(username);
				}
			} else {
				name.setText(userName);
			}
		}

		if (server != null) {
			TextView server_textview = (TextView) view.findViewById(RFinder.id("nc2_profile_server"));
			server_textview.setVisibility(View.VISIBLE);
			server_textview.setText(server.name);
		}
		TextView guild_textview = (TextView) view.findViewById(RFinder.id("nc2_profile_group"));
		guild_textview.setVisibility(View.VISIBLE);
		guild_textview.setText(guild.name);
		return view;
	}

	@Override
	void init() {
		// The inflated profile layout becomes rootView, the container that the findViewById calls
		// later search.
		addView(rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_profile"), null));
	}

	/**
	 * The label at the chosen position is bold and dark, and every other label is normal and grey.
	 * The loop runs only over getCount tabs, so unused titles are never styled.
	 */
	protected void onSelectedMenu(int position) {
		TextView selectedLabel = findLabel(position);
		for (int idx = 0; idx < adapter.getCount(); idx++) {
			TextView label = findLabel(idx);
			if (label != null) {
				label.setTypeface(null, selectedLabel == label ? Typeface.BOLD : Typeface.NORMAL);
				label.setTextColor(selectedLabel == label ? Color.rgb(37, 36, 36) : Color.rgb(140, 145, 154));
			}
		}
		// Focus is requested again after 200 ms so that it lands after the tab change settles.
		postDelayed(() -> {
			if (getContentView() != null) {
				getContentView().requestFocusFromTouch();
			}
		}, 200);
	}

	protected TextView findLabel(int index) {
		return (TextView) mIndicator.getTabView(index).findViewById(RFinder.id("nc2_profile_tab_indicator_label"));
	}


	@Override
	void clear() {

	}


	/**
	 * Own profile shows articles, commented and scrapped pages; other users see only the first
	 * two. The five-entry titles array is indexed by position, and only positions 0 to 2 have
	 * views.
	 */
	class ProfilePagerAdapter extends PagerAdapter {
		int[] titles = {
				RFinder.string("nc2_profile_articles"),
				RFinder.string("nc2_profile_commented_articles"),
				RFinder.string("nc2_profile_scrapped_articles"),
				RFinder.string("nc2_profile_playing_game"),
				RFinder.string("nc2_profile_friends")
		};

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
				case 0:
					if (allUserArticles == null) {
						allUserArticles = new Nc2ProfileArticlesView(getActivity(), getContentView());
						allUserArticles.setting(uuid, gameUser, Nc2ProfileArticlesView.UserArticleType.ALL);
						allUserArticles.setFocusable(false);
					}
					container.addView(allUserArticles);
					view = allUserArticles;
					break;
				case 1:
					if (commentedUserArticles == null) {
						commentedUserArticles = new Nc2ProfileArticlesView(getActivity(), getContentView());
						commentedUserArticles.setting(uuid, gameUser, Nc2ProfileArticlesView.UserArticleType.COMMENTED);
						commentedUserArticles.setFocusable(false);
					}
					container.addView(commentedUserArticles);
					view = commentedUserArticles;
					break;
				case 2:
					if (scrappedUserArticles == null) {
						scrappedUserArticles = new Nc2ProfileArticlesView(getActivity(), getContentView());
						scrappedUserArticles.setting(uuid, gameUser, Nc2ProfileArticlesView.UserArticleType.SCRAPPED);
						scrappedUserArticles.setFocusable(false);
					}
					container.addView(scrappedUserArticles);
					view = scrappedUserArticles;
					break;
			}
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the returned views themselves, so identity comparison is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			// For example, with an empty uuid there are 3 pages, so the scrapped tab appears only
			// on the own profile.
			return TextUtils.isEmpty(uuid) ? 3 : 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Nc2Sdk.getApp().getString(titles[position]);
		}
	}

	public void profileLoad() {
		String profileImageUrl;
		// A game account or game user uid selects the game avatar URL keyed by server; otherwise
		// the plain user avatar URL is used.
		if (TextUtils.isEmpty(uuid)) {
			if (Nc2Session.get().getGameInfo() != null && !TextUtils.isEmpty(Nc2Session.get().getGameInfo().gameAccountId)) {
				profileImageUrl = Nc2User.gameProfileImageUrl(
						Nc2Session.get().getGameInfo().gameAccountId,
						Nc2Session.get().getGameInfo().serverId,
						null);
			} else {
				profileImageUrl = Nc2User.profileImageUrl(Nc2Session.get().getUserId());
			}
			// Both Glide caches are skipped so a changed or deleted avatar shows on reload. A
			// failed load shows the error drawable, cropped to a circle.
			Glide.with(getActivity()).load(profileImageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(RFinder.drawable("nc2_error_profile_image")).bitmapTransform(new CircleTransform(getContext())).into(profileImage);
		} else {
			if (gameUser != null && !TextUtils.isEmpty(gameUser.gameUserUid)) {
				profileImageUrl = Nc2User.gameProfileImageUrl(
						gameUser.gameUserUid,
						gameUser.gameServerId,
						null);
			} else {
				profileImageUrl = Nc2User.profileImageUrl(uuid);
			}
			Glide.with(getActivity()).load(profileImageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(RFinder.drawable("nc2_error_profile_image")).bitmapTransform(new CircleTransform(getContext())).into(profileImage);
		}
		closeProgress();
		// The first tab is styled here because the pager starts on page 0 without firing a
		// selection event.
		onSelectedMenu(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the own profile listens for refresh events, since those events concern the
		// signed-in user's content.
		if (TextUtils.isEmpty(uuid)) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE");
			intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_ADDED_BOOKMARK");
			intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_PROFILE_REFRESH");
			intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER");
			getActivity().registerReceiver(receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE".equals(action)) {
						String uuid = intent.getStringExtra(_UIConstants.UUID);
						// The article lists refresh only when the event's uuid is the signed-in
						// user's id.
						if (Nc2Session.get().getUserId().equals(uuid)) {
							allUserArticles.refresh();
							commentedUserArticles.refresh();
						}
					} else if ("com.sybenex.nc2sdk.event.EVENT_ADDED_BOOKMARK".equals(action)) {
						// The scrapped page may not exist yet if its tab was never instantiated,
						// hence the null check.
						if (scrappedUserArticles != null) {
							scrappedUserArticles.refresh();
						}
					} else if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_PROFILE_REFRESH".equals(action)) {
						profileLoad();
					} else if ("com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER".equals(action)) {
						requestDelayedFocus(getContentView());
					}
				}
			}, intentFilter);
		}
	}

	/**
	 * The viewed uuid matching the session user opens the own profile. Otherwise a non-empty
	 * gameUserUid opens a game profile keyed by that uid with the character name, and anything
	 * else opens a plain profile. The new view then replaces the current one.
	 */
	public static void openProfile(Context context, Nc2View current, String uuid, String username, Nc2Article.GameUser user) {
		Nc2ProfileView nc2ProfileView = new Nc2ProfileView(context, current.getContentView());
		if (Nc2Session.get().getUserId().equals(uuid)) {
			nc2ProfileView.my();
		} else {
			if (!TextUtils.isEmpty(user.gameUserUid)) {
				nc2ProfileView.setGameProfileInfo(user.gameUserUid, user.gameCharacterName, user);
			} else {
				nc2ProfileView.setNpProfileInfo(uuid, username);
			}
		}
		current.swapContents(nc2ProfileView);
	}
}
