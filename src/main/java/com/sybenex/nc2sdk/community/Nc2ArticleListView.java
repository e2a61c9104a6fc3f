/*
 * Shows one board's articles in a pull-to-refresh RecyclerView, with paging, category selection
 * and a write button that depends on the board's permission. setBoard or setBoardWithCategoryId
 * builds the layout and listeners through setBoardInternal, then fetches the board's categories to
 * pick one, or falls straight to loadNotice when there is no usable category list.
 * onChangedCategory clears the list and calls loadNotice, which adds notices first and then calls
 * reload to fetch pages of 20 articles, keyed by previousId. Scrolling to the last row calls
 * reload again until a page comes back short, and a refresh broadcast restarts the same path.
 * ArticleListAdapter and ArticleListViewHolder bind each article to a text row or a square image
 * tile.
 */
package com.sybenex.nc2sdk.community;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.Glide;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2ArticleNotice;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

class Nc2ArticleListView extends Nc2View
{
	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView listView;
	RecyclerView.LayoutManager layoutManager;
	ArticleListAdapter nc2ArticleAdapter;
	Nc2Article.ArticleList articleApiResult;

	private ProgressBar progressBar;

	/**
	 * Copied from the board's commentActivated flag in setBoardInternal.
	 */
	boolean activeComment = false;
	/**
	 * Paging cursor passed to Nc2Article.getAll; clearList sets it to -1, and each reload callback
	 * sets it to the articleId of the adapter's last item.
	 */
	private long previousId = 0;
	/**
	 * Stays -1 until a category is chosen; passed to the article and notice queries and to the
	 * composition view opened by the write button.
	 */
	private int categoryId = -1;
	/**
	 * Index into the list of activated categories; onRefresh uses 0 to choose refreshArticles and
	 * any other value to choose refreshArticlesByCatetoryId.
	 */
	private int categoryPosition = 0;

	private String boardAlias;
	private String boardTitle;
	private String categoryName;
	private int boardType;

	/**
	 * Read only near the end of setBoardInternal, so noTitle must be called before setBoard or
	 * setBoardWithCategoryId to hide the top bar.
	 */
	private boolean isHideTitle = false;
	private boolean isEnableWrite = true;
	/**
	 * Cleared by loadNotice and set again in the reload callback; the scroll listener loads more
	 * pages only while it is true.
	 */
	boolean isReady;
	View write;

	public Nc2ArticleListView(Context context)
	{
		super(context);
	}

	public Nc2ArticleListView(Context context, ViewGroup parent)
	{
		super(context, parent);
	}

	@Override
	public void init()
	{

	}

	public void noTitle()
	{
		isHideTitle = true;
	}

	/**
	 * Resets paging and empties the adapter, which notifies the RecyclerView. It also puts
	 * categoryPosition back to 0, so a caller that wants another position must assign it
	 * afterwards, as onChangedCategory does.
	 */
	private void clearList()
	{
		categoryPosition = 0;
		previousId = -1;
		noMore = false;
		nc2ArticleAdapter.clear();
	}

	private void reload()
	{
		reload(false);
	}

	/**
	 * Fetches the next page of up to 20 articles after previousId and appends them to the adapter.
	 * For example, a page of 12 sets noMore, which stops scroll paging until clearList resets it.
	 * Success or failure, the callback swaps the progress bar for the list or the empty view and
	 * clears nowLoading.
	 */
	private void reload(boolean isProgress)
	{
		// The dialog exists only when isProgress is true, which is why the dismiss at the end is
		// guarded by the same flag.
		ProgressDialog progressDialog = isProgress ? _Nc2Utils.progressDialog(getActivity()) : null;

		nowLoading = true;

		Nc2Article.getAll(boardAlias, categoryId, 20, previousId, response -> {
			swipeRefreshLayout.setRefreshing(false);

			if (swipeRefreshLayout.getVisibility() != VISIBLE)
			{
				swipeRefreshLayout.setVisibility(VISIBLE);
			}
			progressBar.setVisibility(GONE);

			if (response.isSuccess())
			{
				// A page shorter than the requested 20 means the board has no older articles.
				if (response.result.articleList.length < 20)
				{
					noMore = true;
				}

				for (Nc2Article article : response.result.articleList)
				{
					nc2ArticleAdapter.add(article);
				}
			}

			// Taken from whatever the adapter holds, so on a failed call the cursor stays at the
			// last loaded item and the next scroll retries from there.
			if (nc2ArticleAdapter.getItemCount() > 0)
			{
				previousId = nc2ArticleAdapter.getLastId();
			}

			// With nothing loaded, the list is hidden and the android.R.id.empty view is shown
			// instead.
			if (nc2ArticleAdapter.getItemCount() == 0)
			{
				swipeRefreshLayout.setVisibility(View.GONE);
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			} else
			{
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				findViewById(android.R.id.empty).setVisibility(View.GONE);
			}

			nowLoading = false;
			if (!isReady)
			{
				isReady = true;
			}
			// Adapter adds never notify the RecyclerView; this setNoMore call is what refreshes
			// the list after loading, so it must stay after all items are added.
			nc2ArticleAdapter.setNoMore(noMore);

			if (isProgress)
			{
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void clear()
	{

	}

	/**
	 * Like setBoard, but the category whose id matches categoryId is selected when the board has
	 * more than one category. A null board shows an error toast and changes nothing.
	 */
	public void setBoardWithCategoryId(Nc2Board board, int categoryId)
	{

		if (null == board)
		{
			_Nc2Utils.showToast(getActivity(),"Error : board is null.");
			return;
		}

		setBoardInternal(board);

		refreshArticlesByCatetoryId(categoryId);
	}

	/**
	 * A null board only shows an error toast. Otherwise the views are built and the first category
	 * is loaded, or the one named after the session's game server.
	 */
	public void setBoard(Nc2Board board)
	{
		if (null == board)
		{
			_Nc2Utils.showToast(getActivity(), "Error : board is null.");
			return;
		}

		setBoardInternal(board);

		refreshArticles();
	}

	/**
	 * Inflates a fresh layout and adds it as a child on every call, then looks up the topbar, list
	 * and write views, and attaches the refresh, write, search and scroll listeners.
	 */
	private void setBoardInternal(Nc2Board board)
	{
		if (board != null)
		{
			boardType = board.boardType;
			boardAlias = board.aliasName;
			boardTitle = board.boardName;
			activeComment = board.commentActivated;

			boolean isGridTypeBoard = Nc2Constants.BoardType.isGridTypeBoard(boardType);

			// Grid-type boards use the layout variant without list padding, so image tiles can
			// fill the width.
			if (isGridTypeBoard)
			{
				rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_simple_refreshable_recyclerview_no_padding"), null);
			} else
			{
				rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_simple_refreshable_recyclerview"), null);
			}

			addView(rootView);

			super.initTopbar();

			progressBar = (ProgressBar) findViewById(android.R.id.progress);
			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(RFinder.id("nc2_swipe_refresh"));
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// Position 0 reruns the full category lookup in refreshArticles; other
					// positions keep the current category by id.
					if (categoryPosition == 0)
					{
						refreshArticles();
					} else
					{
						refreshArticlesByCatetoryId(categoryId);
					}
				}
			});

			write = findViewById(RFinder.id("write"));
			write.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The dialog stays up during the asynchronous permission check and is
					// dismissed in its callback whether or not the check succeeds.
					ProgressDialog progressDialog = _Nc2Utils.progressDialog(getActivity());

					_Nc2Permission.checkPermission(getContext(), getContentView(), _Nc2Permission.ActionType.WRITE_ARTICLE, new _Nc2Permission.CheckPermissionCallback()
					{
						@Override
						public void onResult(boolean isSuccess, _Nc2Permission.AuthType authType)
						{
							if (isSuccess)
							{
								Nc2ArticleCompositionView nc2ArticleCompositionView = new Nc2ArticleCompositionView(getContext(), boardAlias, categoryId, -1);
								nc2ArticleCompositionView.setBoardType(Nc2Board.get(boardAlias).boardType);
								nc2ArticleCompositionView.setContentView(Nc2CommunityView.findRootView(getActivity()));
								Nc2CommunityView.popUpView(nc2ArticleCompositionView);
							}
							progressDialog.dismiss();
						}
					});
				}
			});

			// The write button stays hidden when the permission request fails, and shows only when
			// the result says articles are writable.
			Nc2Board.Permission.get(boardAlias, new Nc2ApiCallback<Nc2Board.Permission>()
			{
				@Override
				public void onResult(Nc2ApiResponse<Nc2Board.Permission> response)
				{
					if (response.isSuccess())
					{
						write.setVisibility(response.result.articleWritable ? VISIBLE : GONE);
					} else
					{
						write.setVisibility(GONE);
					}
				}
			});

			topbarSearch.setVisibility(View.VISIBLE);
			topbarSearch.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Nc2ArticleSearchView searchView = new Nc2ArticleSearchView(getContext(), getContentView());
					searchView.setBoardId(Nc2Board.get(boardAlias).boardId);
					swapContents(searchView);
				}
			});


			// The write, back and search buttons are themed together in one Nc2Theme.apply call.
			List<ThemeRequest> themeList = new ArrayList<>();

			themeList.add(new ThemeRequest(write, "write_button"));
			themeList.add(new ThemeRequest(back, "topbar_back"));
			themeList.add(new ThemeRequest(topbarSearch, "topbar_search"));
			Nc2Theme.apply(themeList);

			listView = (RecyclerView) findViewById(android.R.id.list);
			if (isGridTypeBoard)
			{
				// Grid boards show three columns in landscape and a single column in portrait.
				int spanCount = _Nc2Utils.isLandscape(getActivity()) ? 3 : 1;
				layoutManager = new GridLayoutManager(getActivity(), spanCount);
				listView.setLayoutManager(layoutManager);
			} else
			{
				layoutManager = new LinearLayoutManager(getActivity());
				listView.setLayoutManager(layoutManager);
			}
			nc2ArticleAdapter = new ArticleListAdapter(this, getContentView(), board);
			listView.setAdapter(nc2ArticleAdapter);
			listView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);

					// Paging is allowed only after the first page has arrived, while no request is
					// in flight, while more pages remain, and once a board alias is set.
					if (isReady && !nowLoading && !noMore && !TextUtils.isEmpty(boardAlias))
					{
						int lastPositionItem = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
						// For example, with 20 items the end counts as reached when the last
						// visible position is 19.
						boolean endHasBeenReached = lastPositionItem == nc2ArticleAdapter.getItemCount() - 1;
						if (endHasBeenReached)
						{
							reload();
						}
					}
				}
			});

			if (isHideTitle && null != topbar)
			{
				topbar.setVisibility(GONE);
			}

			// Group and group notice boards drop the content's side padding and the write
			// container's right padding.
			if (boardType == Nc2Constants.BoardType.GROUP_BOARD || boardType == Nc2Constants.BoardType.GROUP_NOTICE_BOARD)
			{
				View content = findViewById(android.R.id.content);
				content.setPadding(0, content.getPaddingTop(), 0, content.getPaddingBottom());

				View writeContainer = findViewById(RFinder.id("nc2_write_container"));
				writeContainer.setPadding(writeContainer.getPaddingLeft(), writeContainer.getPaddingTop(), 0, writeContainer.getPaddingBottom());
			}
		}
	}

	/**
	 * Adds up to MAX_TOP_NOTICE_COUNT notices, then loads the first page of articles. IMAGE boards
	 * skip notices and go straight to reload. A progress dialog is used only when titleSpinner
	 * already has entries.
	 */
	private void loadNotice()
	{
		// Blocks scroll paging until reload's callback sets isReady again.
		isReady = false;

		boolean isProgress = (titleSpinner.getCount() > 0);

		if (boardType == Nc2Constants.BoardType.IMAGE)
		{
			reload(isProgress);
		} else
		{
			ProgressDialog progressDialog = isProgress ? _Nc2Utils.progressDialog(getActivity()) : null;
			Nc2ArticleNotice.getAll(boardAlias, categoryId, categoryName, new Nc2ApiCallback<Nc2ArticleNotice[]>()
			{
				@Override
				public void onResult(Nc2ApiResponse<Nc2ArticleNotice[]> response)
				{
					if (response.isSuccess())
					{
						for (Nc2ArticleNotice nc2ArticleNotice : response.result)
						{
							Nc2Article article = nc2ArticleNotice.article;
							// Marks the article so the detail view opens it as a notice and the
							// row hides its comment count.
							article._isNotice = true;
							nc2ArticleAdapter.add(article);

							// The adapter has just been cleared, so its count here equals the
							// number of notices added, which caps notices at MAX_TOP_NOTICE_COUNT.
							if (nc2ArticleAdapter.getItemCount() >= _UIConstants.MAX_TOP_NOTICE_COUNT)
							{
								break;
							}
						}
					}

					// This dialog is closed before reload, which opens its own when isProgress is
					// true.
					if (isProgress)
					{
						progressDialog.dismiss();
					}

					// Articles are loaded even when the notice request fails.
					reload(isProgress);
				}
			});
		}
	}

	/**
	 * clearList resets categoryPosition to 0, so the new position and id are assigned only after
	 * it, and loadNotice then reads the new categoryId.
	 */
	@Override
	protected void onChangedCategory(int position, int categoryId)
	{
		super.onChangedCategory(position, categoryId);

		clearList();
		categoryPosition = position;
		this.categoryId = categoryId;

		loadNotice();
	}

	/**
	 * Registers a receiver on the activity for the refresh-article broadcast; the instance is kept
	 * in the receiver field.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE");
		getActivity().registerReceiver(
				receiver = new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context context, Intent intent)
					{
						if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE".equals(intent.getAction()))
						{
							// Scrolls to the top, empties the list and reloads notices and
							// articles for the current categoryId with the position set back to 0.
							listView.scrollToPosition(0);

							clearList();

							onChangedCategory(0, categoryId);
						}
					}
				}
				, filter);
	}

	/**
	 * Fetches the board's categories. With more than one entry, it selects the activated category
	 * whose id equals categoryId, or position 0 if none matches, and passes the list to
	 * setCategory. Otherwise (a failed call, or at most one category) it shows the board title and
	 * loads notices and articles with no category change. For example, with activated ids 5, 7 and
	 * 9 and categoryId 7, position 1 is selected.
	 */
	private void refreshArticlesByCatetoryId(final int categoryId)
	{
		// The progress bar replaces the list until reload's callback shows the list again.
		if (progressBar.getVisibility() != VISIBLE)
		{
			progressBar.setVisibility(VISIBLE);
			swipeRefreshLayout.setVisibility(GONE);
		}
		Nc2Category.getAll(boardAlias, new Nc2ApiCallback<Nc2Category[]>()
		{
			@Override
			public void onResult(Nc2ApiResponse<Nc2Category[]> response)
			{
				LogUtil.debug(response);

				if (response != null && response.isSuccess() && response.result.length > 1)
				{
					List<Nc2Category> categories = new ArrayList<>();

					for (Nc2Category category : response.result)
					{
						if (category.activated)
						{
							categories.add(category);
						}
					}

					// When every category is inactive, the method alerts and returns, so the
					// progress bar stays up and no articles are loaded.
					if (categories.size() == 0)
					{
						alert("Alert", "Categories is null.", -1, null);
						return;
					}

					if (categoryPosition != 0)
					{
						categoryPosition = 0;
					}

					int len = categories.size();
					for (int i = 0; i < len; i++)
					{
						Nc2Category category = categories.get(i);

						if (category.categoryId == categoryId)
						{
							categoryPosition = i;
							break;
						}
					}

					// The chosen category's id and name are stored before setCategory, so later
					// notice and article queries use them.
					Nc2Category category = categories.get(categoryPosition);
					Nc2ArticleListView.this.categoryId = category.categoryId;
					Nc2ArticleListView.this.categoryName = category.categoryName;
					setCategory(categories, categoryPosition);
				} else
				{
					setTitle(boardTitle);
					clearList();
					loadNotice();
				}
			}
		});
	}

	/**
	 * Like refreshArticlesByCatetoryId, but any non-empty category list is accepted. The current
	 * categoryPosition is kept if it is in range, and a category whose name equals the session's
	 * game server name takes precedence over it.
	 */
	private void refreshArticles()
	{
		if (progressBar.getVisibility() != VISIBLE)
		{
			progressBar.setVisibility(VISIBLE);
			swipeRefreshLayout.setVisibility(GONE);
		}
		Nc2Category.getAll(boardAlias, new Nc2ApiCallback<Nc2Category[]>()
		{
			@Override
			public void onResult(Nc2ApiResponse<Nc2Category[]> response)
			{
				LogUtil.debug(response);

				if (response.isSuccess() && response.result.length != 0)
				{
					List<Nc2Category> categories = new ArrayList<>();

					for (Nc2Category category : response.result)
					{
						if (category.activated)
						{
							categories.add(category);
						}
					}

					if (categories.size() == 0)
					{
						alert("Alert", "Categories is null.", -1, null);
						return;
					}

					// The stored position may come from a longer category list, so it falls back
					// to 0 when it does not fit the activated list.
					if (categoryPosition >= categories.size() || categoryPosition < 0)
					{
						categoryPosition = 0;
					}

					if (Nc2Session.get().getGameInfo() != null)
					{
						int len = categories.size();
						for (int i = 0; i < len; i++)
						{
							Nc2Category category = categories.get(i);

							if (TextUtils.equals(Nc2Session.get().getGameInfo().getServerName(), category.categoryName))
							{
								categoryPosition = i;
								break;
							}
						}
					}

					Nc2Category category = categories.get(categoryPosition);
					Nc2ArticleListView.this.categoryId = category.categoryId;
					Nc2ArticleListView.this.categoryName = category.categoryName;
					setCategory(categories, categoryPosition);
				} else
				{
					setTitle(boardTitle);
					clearList();
					loadNotice();
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Holds the article list for both this view and search mode. add does not notify the
	 * RecyclerView; only setNoMore and clear call notifyDataSetChanged.
	 */
	public static class ArticleListAdapter extends Nc2RecyclerAdapter<ArticleListViewHolder>
	{
		private Nc2Board nc2Board;
		private List<Nc2Article> articleList = new ArrayList<>();
		private Nc2View rootView;

		private boolean isSearchMode = false;
		/**
		 * Starts true so no row shows the loading spinner before the first setNoMore call.
		 */
		private boolean isNoMore = true;

		public ArticleListAdapter(Nc2View fragment, ViewGroup nc2View, Nc2Board board)
		{
			nc2Board = board;
			contentsView = nc2View;
			rootView = fragment;
		}

		public ArticleListAdapter(Nc2View fragment, ViewGroup nc2View, Nc2Board board, boolean isSearchMode)
		{
			this(fragment, nc2View, board);
			this.isSearchMode = isSearchMode;
		}

		public boolean isNoMore()
		{
			return isNoMore;
		}

		public void setNoMore(boolean noMore)
		{
			isNoMore = noMore;
			notifyDataSetChanged();
		}

		/**
		 * Reads the last item's articleId; the list must not be empty, and the caller in reload
		 * checks the count first.
		 */
		public long getLastId()
		{
			return articleList.get(getItemCount() - 1).articleId;
		}

		public void add(Nc2Article item)
		{
			this.articleList.add(item);
		}

		public void add(List<Nc2Article> itemList)
		{
			this.articleList.addAll(itemList);
		}

		public void clear()
		{
			this.articleList.clear();
			notifyDataSetChanged();
		}

		@Override
		public ArticleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			ArticleListViewHolder articleListViewHolder = null;

			// Grid tiles get a minimum size of one third of the parent's measured width in both
			// directions; for example, a 1080-pixel-wide parent gives 360 by 360.
			if (Nc2Constants.BoardType.isGridTypeBoard(nc2Board.boardType))
			{
				int size = parent.getMeasuredWidth() / 3;
				View itemView = LayoutInflater.from(rootView.getActivity()).inflate(RFinder.layout("nc2_list_item_article_image"), parent, false);
				itemView.setMinimumWidth(size);
				itemView.setMinimumHeight(size);
				articleListViewHolder = new ArticleListViewHolder(itemView, true);
			} else
			{
				articleListViewHolder = new ArticleListViewHolder(LayoutInflater.from(rootView.getActivity()).inflate(RFinder.layout("nc2_list_item_article"), parent, false));
			}
			return articleListViewHolder;
		}

		@Override
		public void onBindViewHolder(final ArticleListViewHolder holder, final int position)
		{
			super.onBindViewHolder(holder, position);
			final Nc2Article article = articleList.get(position);

			holder.onBind(article, isSearchMode);

			// This runs after holder.onBind, so for a NOTICE board it overrides the image
			// visibility set there.
			if (nc2Board.boardType == Nc2Constants.BoardType.NOTICE)
			{
				holder.imageLayout.setVisibility(GONE);
			} else
			{
				if (article.hasThumbnail)
				{
					holder.imageLayout.setVisibility(VISIBLE);
				} else
				{
					holder.imageLayout.setVisibility(GONE);
				}
			}

			// Counting three tiles per row, position 0, 3, 6 and so on starts a row and hides the
			// vertical divider; position 4 shows it.
			if (null != holder.imageDivider)
			{
				if (position % 3 == 0)
				{
					holder.imageDivider.setVisibility(GONE);
				} else
				{
					holder.imageDivider.setVisibility(VISIBLE);
				}
			}

			// Positions 0 to 2 form the first row and hide the horizontal divider above them.
			if (null != holder.imageDividerHorizontal)
			{
				if (position / 3 == 0)
				{
					holder.imageDividerHorizontal.setVisibility(GONE);
				} else
				{
					holder.imageDividerHorizontal.setVisibility(VISIBLE);
				}
			}

			// Opens the article's detail view in place of the current contents, passing the board,
			// the notice flag and the article id.
			holder.itemView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Nc2ArticleDetailView nc2ArticleDetailView = new Nc2ArticleDetailView(contentsView.getContext());
					nc2ArticleDetailView.setContentView(contentsView);
					nc2ArticleDetailView.setBoard(nc2Board);
					nc2ArticleDetailView.setIsNotice(article._isNotice);
					nc2ArticleDetailView.setArticleId(article.articleId);
					rootView.swapContents(nc2ArticleDetailView);
				}
			});

			// The spinner appears only on the last row, and only while more pages can still be
			// loaded.
			if (null != holder.progress)
			{
				if (position == getItemCount() - 1 && !isNoMore)
				{
					holder.progress.setVisibility(View.VISIBLE);
				} else
				{
					holder.progress.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public int getItemCount()
		{
			return articleList == null ? 0 : articleList.size();
		}

		/**
		 * Once the holder is dropped as not recyclable, the Glide bitmap behind its image is
		 * recycled, whether it is held directly or wrapped in a SquaringDrawable.
		 */
		@Override
		public void onViewRecycled(ArticleListViewHolder holder)
		{
			super.onViewRecycled(holder);
			/**
			 * 메모리 해제.
			 */
			if (!holder.isRecyclable() && holder.image != null && holder.image.getDrawable() != null)
			{
				/**
				 * drawable의 비트맵 데이터를 recycle.
				 */
				if (holder.image.getDrawable() instanceof SquaringDrawable)
				{
					((GlideBitmapDrawable) holder.image.getDrawable().getCurrent()).getBitmap().recycle();
				} else if (holder.image.getDrawable() instanceof GlideBitmapDrawable)
				{
					((GlideBitmapDrawable) holder.image.getDrawable()).getBitmap().recycle();
				}
			}
		}
	}

	/**
	 * Views are looked up by id in whichever item layout was inflated; a view missing from that
	 * layout is null, which is why binding checks the optional ones.
	 */
	public static class ArticleListViewHolder extends RecyclerView.ViewHolder
	{
		boolean isImageArticle;
		boolean isInitialized;

		View titleBox;
		TextView title;
		TextView created;

		View commentBox;
		TextView commentsCount;

		ImageView image;
		View imageLayout;

		View imageDivider;
		View imageDividerHorizontal;

		ImageView play;

		ImageView star;
		ImageView emoticon;
		TextView writer;

		View progress;

		/**
		 * The flag marks holders built from the image tile layout; it keeps them from being themed
		 * and gives them a placeholder when there is no thumbnail.
		 */
		public ArticleListViewHolder(View itemView, boolean isImageArticle)
		{
			this(itemView);
			this.isImageArticle = isImageArticle;
		}

		public ArticleListViewHolder(View itemView)
		{
			super(itemView);

			titleBox = itemView.findViewById(RFinder.id("nc2_article_title_box"));
			commentBox = itemView.findViewById(RFinder.id("nc2_article_comments"));
			title = (TextView) itemView.findViewById(RFinder.id("nc2_article_title"));
			created = (TextView) itemView.findViewById(RFinder.id("nc2_article_created"));
			commentsCount = (TextView) itemView.findViewById(RFinder.id("nc2_article_comments_count"));
			image = (ImageView) itemView.findViewById(RFinder.id("nc2_article_image"));
			imageLayout = itemView.findViewById(RFinder.id("nc2_article_image_layout"));
			imageDivider = itemView.findViewById(RFinder.id("nc2_article_image_divider"));
			imageDividerHorizontal = itemView.findViewById(RFinder.id("nc2_article_image_divider_horizontal"));
			play = (ImageView) itemView.findViewById(RFinder.id("nc2_article_image_play"));
			star = (ImageView) itemView.findViewById(RFinder.id("nc2_article_star"));
			emoticon = (ImageView) itemView.findViewById(RFinder.id("nc2_article_emoticon"));
			writer = (TextView) itemView.findViewById(RFinder.id("nc2_article_writer"));
			progress = itemView.findViewById(RFinder.id("nc2_list_progress"));
		}

		public void onBind(Nc2Article article)
		{
			onBind(article, false);
		}

		/**
		 * Text rows are themed once, on their first bind, and isInitialized skips this on later
		 * rebinds of the same holder.
		 */
		public void onBind(Nc2Article article, boolean isSearchMode)
		{
			if (!isImageArticle && !isInitialized)
			{
				List<ThemeRequest> themeList = new ArrayList<>();
				themeList.add(new ThemeRequest(itemView, "list_background"));
				themeList.add(new ThemeRequest(title, "list_text_main"));
				themeList.add(new ThemeRequest(writer, "list_text_sub2"));
				themeList.add(new ThemeRequest(created, "list_text_sub1"));
				Nc2Theme.apply(themeList);

				isInitialized = true;
			}

			// In search mode the HTML title is stored as a spannable buffer so its text spans can
			// still be changed after being set.
			if (isSearchMode)
			{
				title.setText(Html.fromHtml(article.title), TextView.BufferType.SPANNABLE);
			} else
			{
				title.setText(Html.fromHtml(article.title));
			}

			if (null != created)
			{
				created.setText(_Nc2Utils.getDisplayCreatedTimeTimeLineType(_Nc2Utils.timestampToMillisec(article.postDate),
						false));
			}

			if (article.hasThumbnail)
			{
				imageLayout.setVisibility(VISIBLE);
				Glide.with(Nc2Sdk.getApp())
						.load(article.thumbnailUrl)
						.into(image);

				// Full alpha is restored because a reused image tile may have been set to alpha 0
				// by the no-thumbnail branch below.
				image.setImageAlpha(0xff);
				if (null != play)
				{
					// The play icon is shown only for thumbnail URLs that VideoBrickHolder
					// recognises as YouTube thumbnails.
					play.setVisibility(VideoBrickHolder.isYoutubeThumbailUrl(article.thumbnailUrl) ? VISIBLE : GONE);
				}
			} else
			{
				// Image tiles without a thumbnail keep their slot. They show the no-image
				// background and make the foreground image invisible with alpha 0.
				if (isImageArticle)
				{
					imageLayout.setVisibility(VISIBLE);
					image.setBackgroundResource(RFinder.drawable("nc2_image_no"));
					image.setImageAlpha(0);
					if (null != play)
					{
						play.setVisibility(GONE);
					}
				} else
				{
					imageLayout.setVisibility(GONE);
					if (null != play)
					{
						play.setVisibility(GONE);
					}
				}

			}


			if (null != emoticon)
			{
				// A missing or empty emoticon URL hides the view, and a failed load shows the
				// empty-emoticon drawable instead.
				if (!TextUtils.isEmpty(article.writer.emoticonUrl))
				{
					emoticon.setVisibility(VISIBLE);
					Glide.with(Nc2Sdk.getApp())
							.load(article.writer.emoticonUrl)
							.error(RFinder.drawable("ic_empty_emoticon"))
							.crossFade()
							.into(emoticon);

				} else
				{
					emoticon.setVisibility(GONE);
				}
			}

			if (null != writer)
			{
				// The writer line is hidden for admin writers and for writers with no login user
				// name.
				if (TextUtils.isEmpty(article.writer.loginUser.name) || article.writer.adminUser)
				{
					writer.setVisibility(GONE);
				} else
				{
					writer.setVisibility(View.VISIBLE);
					writer.setText(article.writer.getDisplayName());
					// Writers linked to a game user with a non-empty uid get the dark text colour;
					// the rest get the light blue colour.
					if (null != article.writer.gameUser && !TextUtils.isEmpty(article.writer.gameUser.gameUserUid))
					{
						writer.setTextColor(Color.rgb(31, 31, 31));
					} else
					{
						writer.setTextColor(Color.rgb(146, 176, 213));
					}
				}
			}

			if (null != commentBox)
			{
				// Notices never show a comment count, and other articles show it only when it is
				// above zero.
				if (article._isNotice)
				{
					commentBox.setVisibility(GONE);
				} else
				{
					commentBox.setVisibility(article.commentCount > 0 ? VISIBLE : GONE);
					commentsCount.setText("" + article.commentCount);
				}
			}
		}
	}
}
