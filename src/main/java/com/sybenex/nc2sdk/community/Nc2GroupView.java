/*
 * Builds a two-tab guild screen: a header showing the group name, and a pager whose page 0 is the
 * guild board article list and page 1 the guild notice board. init() reads the board aliases from
 * the Nc2Board cache, connects the pager to the sliding tab strip, and requests search categories
 * in the background. The search button opens a search view scoped to whichever page is showing. On
 * each page change both tab labels are rebuilt, so the selected tab is drawn dark and bold and the
 * other grey.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.extras.SlidingTabLayout;
import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.util.RFinder;

class Nc2GroupView extends Nc2View {
	public static String GUILD_BOARD = "guild_board";
	public static String GUILD_NOTICE = "guild_notice";
	ImageView groupImage;
	TextView groupName;
	ViewPager viewPager;
	GroupPagerAdapter adapter;
	SlidingTabLayout mIndicator;
	Nc2ArticleListView bbs;
	Nc2ArticleListView noticebbs;
	/**
	 * Filled in init() from the board cache and left null when no cached board has the matching
	 * type.
	 */
	String guildBoardAlias;
	String guildNoticeAlias;
	/**
	 * Set by the search-category callback, so they stay null until it succeeds and a search opened
	 * earlier gets a null prefix category.
	 */
	Nc2Category boardCategory;
	Nc2Category noticeCategory;
	public Nc2GroupView(Context context, ViewGroup baseView) {
		super(context, baseView);
	}

	@Override
	void init() {
		rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_group"), null);
		addView(rootView);

		// GROUP_BOARD is the guild board, GROUP_NOTICE_BOARD the guild notice board
		for(Nc2Board board : Nc2Board.getCache()) {
			// If several cached boards share a type, the last one iterated wins.
			if (board.boardType == Nc2Constants.BoardType.GROUP_BOARD)
				guildBoardAlias = board.aliasName;
			else if (board.boardType == Nc2Constants.BoardType.GROUP_NOTICE_BOARD)
				guildNoticeAlias = board.aliasName;
		}
		
		groupImage = (ImageView) findViewById(RFinder.id("nc2_group_image"));
		groupName = (TextView) findViewById(RFinder.id("nc2_group_name"));

		adapter = new GroupPagerAdapter();

		viewPager = (ViewPager) findViewById(RFinder.id("nc2_group_pager"));
		// The adapter must be set before mIndicator.setViewPager, which builds its tabs from this
		// pager.
		viewPager.setAdapter(adapter);
		
		mIndicator = (SlidingTabLayout) findViewById(RFinder.id("nc2_group_sliding_tab_layout"));
		mIndicator.setCustomTabView(RFinder.layout("nc2_profile_tab_indicator"), RFinder.id("nc2_profile_tab_indicator_label"));
		mIndicator.setViewPager(viewPager);
		mIndicator.setSelectedIndicatorColors(Nc2Sdk.getApp().getResources().getColor(RFinder.color("nc2_color_text_default")));
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try{
					// setTabTitle can throw if a tab view is missing; the exception is only logged
					// so paging carries on.
					setTabTitle(position);
				}catch(Exception e){
					LogUtil.log("Exception : ",e);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		if(Nc2Session.get().getGameInfo() != null) {
			String group = Nc2Session.get().getGameInfo().getGroupName();
			if(!TextUtils.isEmpty(group))
				groupName.setText(group);
		}

		// match each search category to the guild board or guild notice board by id
		Nc2Board.getSearchCategory(categoryResponse -> {
			if (categoryResponse.isSuccess()) {
				Nc2Category[] categorys = categoryResponse.result;
				for(Nc2Category category : categorys) {
					for(Nc2Board board : Nc2Board.getCache()) {
						// The break stops at the first board whose id matches, so each category is
						// paired with at most one board.
						if (board.boardId != category.categoryId)
							continue;
						if (board.boardType == Nc2Constants.BoardType.GROUP_BOARD)
							boardCategory = category;
						else if (board.boardType == Nc2Constants.BoardType.GROUP_NOTICE_BOARD)
							noticeCategory = category;
						break;
					}
				}
			}
		});

		findViewById(RFinder.id("nc2_group_call")).setOnClickListener(v-> {
			_Nc2Utils.showToast(getActivity(), "Not yet supported.");
		});
		findViewById(RFinder.id("nc2_group_comment")).setOnClickListener(v-> {
			_Nc2Utils.showToast(getActivity(), "Not yet supported.");
		});
		findViewById(RFinder.id("nc2_group_search")).setOnClickListener(v -> {
			Nc2SearchView searchView = new Nc2GroupSearchView(getContext(), getContentView());
			// Page 0 maps to the guild board and page 1 to the notice board, the same order the
			// adapter uses.
			searchView.setBoardAlias(viewPager.getCurrentItem() == 0 ? guildBoardAlias : guildNoticeAlias);
			searchView.setPrefixCategory(viewPager.getCurrentItem() == 0 ? boardCategory : noticeCategory);
			swapContents(searchView);
		});
	}
	/**
	 * getPageTitle styles by viewPager.getCurrentItem(), so both labels are rebuilt; (position +
	 * 1) % 2 picks the other of the two tabs, e.g. 1 gives 0 and 0 gives 1.
	 */
	private void setTabTitle(int position) throws Exception{
		TextView tabCurrent = ((TextView) mIndicator.getTabView(position).findViewById(RFinder.id("nc2_profile_tab_indicator_label")));
		tabCurrent.setText(adapter.getPageTitle(position));
		int otherPosition = (position + 1) % 2;
		TextView tabOther = ((TextView) mIndicator.getTabView(otherPosition).findViewById(RFinder.id("nc2_profile_tab_indicator_label")));
		tabOther.setText(adapter.getPageTitle(otherPosition));
	}
	/**
	 * Selects page 1 only when the alias equals guildNoticeAlias, where TextUtils.equals counts
	 * two nulls as equal, and page 0 otherwise; does nothing before init() has set viewPager.
	 */
	void setPositionWithBoardAlias(String boardAlias) {
		if (viewPager != null)
		viewPager.setCurrentItem(TextUtils.equals(boardAlias, guildNoticeAlias) ? 1 : 0);
	}
	
	private void guildMember() {
	}

	@Override
	void clear() {
	}

	class GroupPagerAdapter extends PagerAdapter {

		int[] titles = { RFinder.string("nc2_group_board_title"),
				RFinder.string("nc2_group_notice_title") };

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Nc2View view;
			switch (position) {
			case 0:
				// Each list view is created once and kept in a field; destroyItem only detaches
				// it, so a later call re-adds the same instance.
				if(bbs == null){
					bbs = new Nc2ArticleListView(getActivity(), getContentView());
					bbs.noTitle();
					bbs.setBoard(Nc2Board.getGuildBoard());
				}
				container.addView(bbs);
				view = bbs;
				break;
			case 1:
				if(noticebbs == null){
					noticebbs = new Nc2ArticleListView(getActivity(), getContentView());
					noticebbs.noTitle();
					noticebbs.setBoard(Nc2Board.getGuildNoticeBoard());
				}
				container.addView(noticebbs);
				view = noticebbs;
				break;
			default:
				// getCount returns 2, so this branch cannot be reached through normal paging.
				getContentView().requestFocus();
				view = null;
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
			// Pages are the views themselves, so identity is enough to match them.
			return view == object;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = Nc2Sdk.getApp().getString(titles[position]);
			// The page 0 title is a format string filled with the string resource that
			// Nc2Config.getGroupName() names.
			if(position == 0)
				title =  String.format(title, getActivity().getString(RFinder.string(Nc2Config.getGroupName())));
			
			CharSequence tabTitle;
			// The current page is dark and bold and the other grey, which is why titles must be
			// regenerated after each page change.
			if(position == viewPager.getCurrentItem()){
				tabTitle = Html.fromHtml("<font color=#1f1f1f><b>" + title + "</b></font>");
			}else{
				tabTitle = Html.fromHtml("<font color=#8c919a>" + title + "</font>");
			}
			return tabTitle;
		}

		
	}
}
