/*
 * Shows one community article as a RecyclerView list of bricks: a title row, the parsed body, an
 * identity row, then comments. Calling setArticleId fetches the article or notice and builds the
 * first rows. Scrolling then pulls in the best comment with its thread, followed by pages of 20
 * comments. The shared nowLoading, noMore and bestCommentLoaded flags keep a new comment request
 * from starting while one is pending, and id lists keep rows from repeating. While attached, a
 * broadcast receiver applies comment additions, comment deletions, refreshes, article deletion and
 * image-viewer requests to the rows in place. A menu offers refresh, URL copy, report, modify or
 * delete depending on ownership and board kind.
 */
package com.sybenex.nc2sdk.community;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import b.a.a.a.LogUtil;

import com.extras.widget.adapter.RowAdapter.Row;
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
import com.sybenex.nc2sdk.api.Nc2Comment;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.community.contents.BrickParser;
import com.sybenex.nc2sdk.community.contents.brick.ArticleIdentityBrick;
import com.sybenex.nc2sdk.community.contents.brick.ArticleTitleBrick;
import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.contents.brick.CommentBrick;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.community.contents.providers.BrickProviderManager;
import com.sybenex.nc2sdk.editor.Nc2CommentEditorActivity;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Binds an article's rows to the RecyclerView through BrickAdapter; the fields below hold paging
 * cursors, lists used to skip duplicates, and board settings that asynchronous callbacks read and
 * update when they return.
 */
class Nc2ArticleDetailView extends Nc2View {

	RecyclerView recyclerView;

	public Nc2ArticleDetailView(Context context) {
		super(context);
	}

	/**
	 * Menu action codes; moreOptions maps a tapped dialog position to one of these through its
	 * order array, so a code does not depend on where its entry appears.
	 */
	final int BOOKMARK = 0;
	final int REPORT = 1;
	final int REFRESH = 2;
	final int COPY_URL = 3;
	final int MODIFY = 4;
	final int DELETE = 5;

	BroadcastReceiver receiver;
	BrickAdapter adapter;
	private String contents;
	/**
	 * Passed to getAll as the starting point of the next page; holds the id of the last comment
	 * appended and is 0 before the first page.
	 */
	long previousCommentId = 0;
	/**
	 * Adapter index of the identity row, taken in onResult as the row count just before that row
	 * is added.
	 */
	int identityBrickPosition = 0;
	/**
	 * First top-level (depth 0) comment returned by getBest; once set, paging skips it and its
	 * replies so they are not listed twice.
	 */
	private Nc2Comment bestComment;
	/**
	 * Ids of comments already added by paging or by addComment; a comment whose id is here is not
	 * added again.
	 */
	List<Long> commentSet = new ArrayList<>();
	private View back;
	private View makeComment;
	private View more;
	/**
	 * Image rows in body order, handed to the image viewer; the receiver computes an index into
	 * this list by counting image rows in the adapter.
	 */
	private List<ImageBrick> imageBricks = new ArrayList<>();
	private boolean nowScrolling = false;
	private View hiddenTop;
	private int categoryId;
	/**
	 * Chooses which loader onScrolled calls: false until the best-comment request has finished,
	 * whether or not it succeeded.
	 */
	private boolean bestCommentLoaded = false;
	/**
	 * Ids of comments the user has liked, gathered from every comment response and used to set
	 * each comment's liked flag.
	 */
	private List<Long> likedComment = new ArrayList<>();
	/**
	 * Ids of the best comment's replies, used by paging to skip them and by addComment to place
	 * new comments after them.
	 */
	private List<Long> bestCommentReplies = new ArrayList<>();
	private boolean isScrapped;
	/**
	 * Set while the top bar slide runs; further animation requests are dropped until it ends.
	 */
	private boolean nowMovingTopbar = false;

	@Override
	public void setContentView(ViewGroup root) {
		super.setContentView(root);
		// The adapter is created in init, so init must have run before the content view is set.
		adapter.setContentsView(getContentView());
		adapter.setCurrentNc2View(this);
	}

	@Override
	void init() {
		ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_article"), null);
		addView(rootView = root);
		recyclerView = (RecyclerView) findViewById(android.R.id.content);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter = new BrickAdapter());
		recyclerView.setHasFixedSize(true);

		back = findViewById(RFinder.id("article_detail_back"));
		makeComment = findViewById(RFinder.id("article_detail_comment"));
		more = findViewById(RFinder.id("article_detail_more"));
		hiddenTop = findViewById(RFinder.id("article_detail_hidden_top"));
		back.setOnClickListener(v -> onBackKeyPressed());
		makeComment.setOnClickListener(v -> makingComment());

		// Each scroll updates the top bar and then attempts the next comment load; the loaders
		// return early while a request is pending, when nothing is left, or when the end of the
		// list is not visible.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any state but idle counts as scrolling. Passing -1 lies inside the ±1 dead zone,
				// so in portrait this call changes nothing and only the landscape branch acts.
				nowScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
				topbarRefresh(-1);
				requestFocusFromTouch();
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// With no rows the article has not loaded yet, so there is nothing to page.
				if (adapter.getItemCount() == 0) {
					return;
				}
				topbarRefresh(dy);
				if (bestCommentLoaded) {
					loadMoreComments();
				} else {
					loadBestComments();
				}
			}
		});

		// Theme keys are picked by orientation, floating-button styles in landscape and top-bar
		// styles in portrait, before applyTheme runs.
		if (_Nc2Utils.isLandscape(getActivity())) {
			addTheme(back, "article_detail_floating_back");
			addTheme(makeComment, "article_detail_floating_comment");
			addTheme(more, "article_detail_floating_more");
		} else {
			addTheme(back, "topbar_back");
			addTheme(makeComment, "topbar_comment");
			addTheme(more, "topbar_more");
		}
		applyTheme();
	}

	/**
	 * Runs once per article load, before ordinary paging. It returns early while a load is
	 * pending, after paging has ended, with no board set, or when comments are off. The first
	 * depth-0 comment in the result becomes the best comment, and each returned comment gets its
	 * own row. The best comment's thread is then fetched, and its replies, minus the best comment
	 * itself, are appended.
	 */
	private void loadBestComments() {
		if (nowLoading || noMore) {
			return;
		}
		if (TextUtils.isEmpty(boardAlias) || !checkIsActivateComment()) {
			return;
		}
		nowLoading = true;
		Nc2Comment.getBest(boardAlias, articleId, new Nc2ApiCallback<Nc2Comment.CommentList>() {
			@Override
			public void onResult(Nc2ApiResponse<Nc2Comment.CommentList> response) {
				if (response.isSuccess()) {
					if (response.result.likeCommentIds != null) {
						likedComment.addAll(Arrays.asList(response.result.likeCommentIds));
					}
					if (response.result.commentList == null || response.result.commentList.length == 0) {
						onFinishedLoadBestComment();
						return;
					}
					for (Nc2Comment comment : response.result.commentList) {
						// Only the first top-level comment qualifies; later ones are added as
						// plain rows without the best flag.
						if (bestComment == null) {
							if (comment.depth == 0) {
								bestComment = comment;
								comment._isBest = true;
								comment._isLiked = likedComment.contains(comment.commentId);
							}
						}
						adapter.addRow(Row.create(new CommentBrick(boardAlias, articleId, comment), BrickProviderManager.getType(CommentBrick.class)));
					}
					if (bestComment != null) {
						// The thread request is nested while nowLoading is still true, so the
						// replies land right after the best-comment rows and before any paged
						// comment.
						Nc2Comment.getThread(boardAlias, bestComment.commentId, new Nc2ApiCallback<Nc2Comment.CommentList>() {
							@Override
							public void onResult(Nc2ApiResponse<Nc2Comment.CommentList> response) {
								if (response.isSuccess()) {
									if (response.result.likeCommentIds != null) {
										likedComment.addAll(Arrays.asList(response.result.likeCommentIds));
									}
									for (Nc2Comment comment : response.result.commentList) {
										if (comment.commentId != bestComment.commentId) {
											comment._isLiked = likedComment.contains(comment.commentId);
											// Recorded so paging and addComment treat these
											// replies as part of the best-comment block.
											bestCommentReplies.add(comment.commentId);
											adapter.addRow(Row.create(new CommentBrick(boardAlias, articleId, comment), BrickProviderManager.getType(CommentBrick.class)));
										}
									}
									onFinishedLoadBestComment();
								} else {
									onFinishedLoadBestComment();
								}
							}
						});
					} else {
						onFinishedLoadBestComment();
					}

				} else {
					onFinishedLoadBestComment();
				}
			}
		});
	}

	/**
	 * The best-comment callbacks end here on success and on failure, so bestCommentLoaded turns
	 * true either way and ordinary paging starts at once.
	 */
	private void onFinishedLoadBestComment() {
		nowLoading = false;
		bestCommentLoaded = true;
		loadMoreComments();
	}

	/**
	 * Requests the next 20 comments only when the last adapter row is visible, so a page is
	 * fetched each time the user reaches the end. The spinner is shown only for the first page
	 * when there is no best comment.
	 */
	private void loadMoreComments() {
		if (nowLoading || noMore) {
			return;
		}
		if (TextUtils.isEmpty(boardAlias) || !checkIsActivateComment()) {
			return;
		}
		LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
		boolean lastVisibleItemPositionIsEqualLastPosition = layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
		if (!lastVisibleItemPositionIsEqualLastPosition) {
			return;
		}
		nowLoading = true;
		if (bestComment == null && previousCommentId == 0) {
			findViewById(android.R.id.progress).setVisibility(VISIBLE);
		}
		Nc2Comment.getAll(boardAlias, articleId, previousCommentId, 20, new Nc2ApiCallback<Nc2Comment.CommentList>() {
			@Override
			public void onResult(Nc2ApiResponse<Nc2Comment.CommentList> response) {
				if (response.isSuccess()) {
					if (response.result.likeCommentIds != null) {
						likedComment.addAll(Arrays.asList(response.result.likeCommentIds));
					}

					int count = response.result.commentList.length;
					// A short page marks the end: 20 returned keeps paging open, while 13 returned
					// sets noMore and no further request is made.
					if (count == 0 || count < 20) {
						noMore = true;
					} else {
						noMore = false;
					}
					for (Nc2Comment comment : response.result.commentList) {
						comment._isLiked = likedComment.contains(comment.commentId);
						// The best comment and its replies are already shown by loadBestComments,
						// so they are skipped here, and skipped comments do not move the cursor.
						if (bestComment != null && (comment.commentId == bestComment.commentId
							|| bestCommentReplies.contains(comment.commentId))) {
							continue;
						}

						if (commentSet.contains(comment.commentId)) {
							continue;
						}
						commentSet.add(comment.commentId);
						previousCommentId = comment.commentId;
						adapter.addRow(Row.create(new CommentBrick(boardAlias, articleId, comment), BrickProviderManager.getType(CommentBrick.class)));
					}
				} else {
					noMore = true;
				}
				nowLoading = false;
				// The adapter learns the end state after every response; a failed request also
				// stops paging.
				adapter.setNoMore(noMore);
				if (findViewById(android.R.id.progress).getVisibility() == VISIBLE) {
					findViewById(android.R.id.progress).setVisibility(GONE);
				}
			}
		});
	}

	/**
	 * In landscape, visibility depends on position. Once the first row has scrolled out, or its
	 * divider has reached the list's visible top, the back button and top bar show only while the
	 * list is idle. While the divider is still below that edge, they stay hidden. In portrait only
	 * the scroll direction matters, and showing or hiding is animated.
	 */
	private void topbarRefresh(int dy) {
		if (_Nc2Utils.isLandscape(getActivity())) {
			if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
				back.setVisibility(nowScrolling ? GONE : VISIBLE);
				hiddenTop.setVisibility(nowScrolling ? GONE : VISIBLE);
			} else if (recyclerView != null && recyclerView.getChildAt(0) != null) {
				View divider = recyclerView.getChildAt(0).findViewById(RFinder.id("nc2_topbar_divider"));
				if (divider != null) {
					int[] loc = new int[2];
					int[] locScroll = new int[2];
					divider.getLocationInWindow(loc);
					recyclerView.getLocationInWindow(locScroll);

					Rect scrollBound = new Rect();
					Point scrollOffset = new Point();
					recyclerView.getGlobalVisibleRect(scrollBound, scrollOffset);

					// A divider at or above the list's visible top means the title area has
					// scrolled away, so the controls follow the scroll state.
					if (loc[1] <= scrollOffset.y) {
						back.setVisibility(nowScrolling ? GONE : VISIBLE);
						hiddenTop.setVisibility(nowScrolling ? GONE : VISIBLE);
					} else {
						back.setVisibility(GONE);
						hiddenTop.setVisibility(GONE);
					}
				}
			}
		} else {
			LogUtil.debug(dy);
			if (dy < -1) { // up
				if (hiddenTop.getVisibility() != VISIBLE) {
					topbarAnimation(VISIBLE);
				}
			} else if (dy > 1) { // down
				if (hiddenTop.getVisibility() == VISIBLE) {
					topbarAnimation(GONE);
				}
			}
		}
	}

	/**
	 * Slides the hidden top bar by its own height over 300 ms with deceleration. Showing makes the
	 * bar visible first and slides it from -1 to 0. Hiding slides it from 0 to -1 and sets GONE
	 * only when the animation ends, so the bar stays drawn while it moves.
	 */
	private void topbarAnimation(int to) {
		if (nowMovingTopbar) {
			return;
		}
		nowMovingTopbar = true;
		float toY;
		Animation.AnimationListener animationListener;
		if (to == VISIBLE) {
			toY = 0;
			hiddenTop.setVisibility(VISIBLE);
			animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					nowMovingTopbar = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			};
		} else {
			toY = -1;
			animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					nowMovingTopbar = false;
					hiddenTop.setVisibility(GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			};
		}
		// The start Y is derived from the target: toY 0 (show) starts at -1, and toY -1 (hide)
		// starts at 0; X stays fixed.
		Animation animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, toY != 0 ? 0 : -1,
			Animation.RELATIVE_TO_SELF, toY);
		animation.setAnimationListener(animationListener);
		animation.setDuration(300);
		animation.setInterpolator(new DecelerateInterpolator());
		hiddenTop.startAnimation(animation);
	}

	@Override
	void clear() {
	}

	/**
	 * Resets every paging and duplicate-tracking state before reloading, so the best comment is
	 * fetched again and no earlier id keeps a comment from reappearing.
	 */
	public void refreshArticle() {
		findViewById(android.R.id.progress).setVisibility(VISIBLE);

		previousCommentId = -1;
		bestCommentLoaded = false;
		noMore = false;
		bestComment = null;
		likedComment.clear();
		bestCommentReplies.clear();
		commentSet.clear();
		imageBricks.clear();
		// Removal is reported for the current row count before clear empties the rows.
		adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
		adapter.clear();
		loadArticle();
	}

	/**
	 * Opens the comment editor for this board and article only if the permission check passes; the
	 * progress dialog is dismissed on either outcome.
	 */
	public void makingComment() {
		ProgressDialog pd = _Nc2Utils.progressDialog(getActivity());
		_Nc2Permission.checkPermission(getActivity(), getContentView(), _Nc2Permission.ActionType.WRITE_COMMENT, (result, authType) -> {
			if (result) {
				Intent intent = new Intent(getActivity(), Nc2CommentEditorActivity.class);
				intent.putExtra(_UIConstants.BOARD_ALIAS, boardAlias);
				intent.putExtra(_UIConstants.ARTICLE_ID, articleId);
				getActivity().startActivity(intent);
			}
			pd.dismiss();
		});
	}

	/**
	 * Builds a menu whose entries depend on ownership and board kind. An own article gets refresh,
	 * copy URL, modify and delete. A notice gets only refresh. A TOP_NOTICE, NOTICE or EVENT board
	 * gets refresh and copy URL, and any other board gets report, refresh and copy URL.
	 */
	private void moreOptions(Nc2Article article) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 21) {
			builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(getContext());
		}

		final boolean myArticle = article.isMyArticle();
		// Notices and TOP_NOTICE, NOTICE or EVENT boards get no Report entry.
		final boolean isDefaultBoard = (isNotice || boardType == Nc2Constants.BoardType.TOP_NOTICE || boardType == Nc2Constants.BoardType.NOTICE || boardType == Nc2Constants.BoardType.EVENT);

		String[] items = myArticle
				       ? new String[]{
				getActivity().getString(RFinder.string("nc2_article_menu_refresh")),
				getActivity().getString(RFinder.string("nc2_article_menu_copy_url")),
				getActivity().getString(RFinder.string("nc2_article_menu_modify")),
				getActivity().getString(RFinder.string("nc2_article_menu_delete")),
			}
				       : isDefaultBoard
					         ? isNotice
						           ? new String[]{getActivity().getString(RFinder.string("nc2_article_menu_refresh"))}
						           : new String[]{
							getActivity().getString(RFinder.string("nc2_article_menu_refresh")),
							getActivity().getString(RFinder.string("nc2_article_menu_copy_url")),
						}
					         : new String[]{
				getActivity().getString(RFinder.string("nc2_article_menu_report")),
				getActivity().getString(RFinder.string("nc2_article_menu_refresh")),
				getActivity().getString(RFinder.string("nc2_article_menu_copy_url")),
				};

		// Runs parallel to items, with order[which] turning the tapped position into an action
		// code; on an ordinary board position 0 gives REPORT, while on an own article position 2
		// gives MODIFY.
		final int[] order = myArticle
				            ? new int[]{REFRESH, COPY_URL, MODIFY, DELETE}
				            : isDefaultBoard ?
					              isNotice ?
						              new int[]{REFRESH}
						              : new int[]{REFRESH, COPY_URL}
					              : new int[]{REPORT, REFRESH, COPY_URL};

		builder.setTitle(RFinder.string("nc2_article_detail_menu_title"))
			.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (order[which]) {
						case BOOKMARK:
							break;
						case REPORT:
							// Each protected action shows a progress dialog while its permission
							// is checked and dismisses it whatever the result.
							ProgressDialog pd = _Nc2Utils.progressDialog(getActivity());
							_Nc2Permission.checkPermission(getContext(), getContentView(), _Nc2Permission.ActionType.REPORT, (result, authType) -> {

								if (result) {
									Nc2ReportView reportView = new Nc2ReportView(getActivity(), getContentView());
									reportView.setArticle(article);
									Nc2CommunityView.popUpView(reportView);
								}
								pd.dismiss();
							});
							break;
						case REFRESH:
							refreshArticle();
							break;
						case COPY_URL:
							// Copies the article URL as plain text with an empty label, then
							// confirms with a toast.
							ClipboardManager clipboard = (ClipboardManager) Nc2Sdk.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("", article.getUrl());
							clipboard.setPrimaryClip(clip);
							_Nc2Utils.showToast(getActivity(), RFinder.string("nc2_success_copy_url"));
							break;
						case MODIFY:
							ProgressDialog pd2 = _Nc2Utils.progressDialog(getActivity());
							_Nc2Permission.checkPermission(getActivity(), getContentView(), _Nc2Permission.ActionType.MODIFY_ARTICLE, (result, authType) -> {
								if (result) {
									// The edit view gets the article's category and this board's
									// type and is popped up over the community root view.
									Nc2ArticleCompositionView modView = new Nc2ArticleCompositionView(getActivity(), boardAlias, article.category.categoryId, -1);
									modView.setArticleId(articleId);
									modView.setBoardType(Nc2Board.get(boardAlias).boardType);
									modView.setContentView(Nc2CommunityView.findRootView(getActivity()));
									Nc2CommunityView.popUpView(modView);
								}
								pd2.dismiss();
							});
							break;
						case DELETE:
							ProgressDialog pd3 = _Nc2Utils.progressDialog(getActivity());
							_Nc2Permission.checkPermission(getActivity(), getContentView(), _Nc2Permission.ActionType.DELETE_ARTICLE, (result, authType) -> {
								if (result) {
									_Nc2Utils.alert(getActivity(), -1, RFinder.string("nc2_confirm_delete_article")
										, RFinder.string("nc2_yes"), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Deletion runs only after the user confirms. On
												// success a refresh request carrying the writer's
												// uid is broadcast and the view closes; on failure
												// focus returns to the content.
												Nc2Article.delete(boardAlias, articleId, new Nc2ApiCallback<Boolean>() {
													@Override
													public void onResult(Nc2ApiResponse<Boolean> response) {
														if (response.isSuccess()) {
															Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE")
																.putExtra(_UIConstants.UUID, article.writer.loginUser.uid));
															Toast.makeText(getActivity(), RFinder.string("nc2_success_delete_article"), Toast.LENGTH_SHORT).show();
															onBackKeyPressed();
														} else {
															Toast.makeText(getActivity(), RFinder.string("nc2_fail"), Toast.LENGTH_SHORT).show();
															Nc2View.requestDelayedFocus(getContentView());
														}
													}
												});
											}
										}, RFinder.string("nc2_cancel"), (dialog1, which1) -> Nc2View.requestDelayedFocus(getContentView()));
								}

								pd3.dismiss();
							});
							break;
					}
				}
			});
		final AlertDialog dialog = builder.create();
		// Focus returns to the content 200 ms after the menu closes, whether or not an entry was
		// chosen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				postDelayed(() -> {
					if (getContentView() != null) {
						getContentView().requestFocusFromTouch();
					}
				}, 200);
			}
		});
		dialog.show();
	}

	/**
	 * Identifies the article shown; set through setArticleId, which also starts loading.
	 */
	long articleId;
	String boardAlias;
	private String boardTitle;
	private int boardType;
	/**
	 * When true, the article is fetched through the notice API, and comments and the report entry
	 * are off.
	 */
	boolean isNotice;
	Nc2ArticleNotice notice;
	/**
	 * Empties the list, then fetches the article through the notice or regular API depending on
	 * isNotice. On success onResult builds the rows and nowLoading is released. On failure a toast
	 * is shown and the view goes back.
	 */
	private void loadArticle() {
		nowLoading = true;
		adapter.clear();
		adapter.notifyDataSetChanged();

		Nc2User.isScrapped(articleId, new Nc2ApiCallback<Boolean>() {
			@Override
			public void onResult(Nc2ApiResponse<Boolean> response) {
				if (response.isSuccess()) {
					isScrapped = !response.result.booleanValue();
				}
			}
		});

		if (isNotice) {
			Nc2ArticleNotice.get(boardAlias, articleId, categoryId, new Nc2ApiCallback<Nc2ArticleNotice>() {
				@Override
				public void onResult(Nc2ApiResponse<Nc2ArticleNotice> response) {
					// The notice wrapper is kept, and its article is flagged as a notice before
					// rows are built from it.
					if (response.isSuccess() && response.result != null && response.result.article != null) {
						notice = response.result;
						notice.article._isNotice = true;
						Nc2ArticleDetailView.this.onResult(response.result.article);
						nowLoading = false;
					} else {
						_Nc2Utils.showToast(getActivity(), RFinder.string("nc2_unable_load_article"));
						onBackKeyPressed();
					}
				}
			});
		} else {
			Nc2Article.get(boardAlias, articleId, new Nc2ApiCallback<Nc2Article>() {
				@Override
				public void onResult(Nc2ApiResponse<Nc2Article> response) {
					if (!response.isSuccess()) {
						_Nc2Utils.showToast(getActivity(), RFinder.string("nc2_unable_load_article"));
						onBackKeyPressed();
						return;
					}
					Nc2ArticleDetailView.this.onResult(response.result);
					nowLoading = false;
				}
			});
		}
	}

	/**
	 * Builds the article rows in order: a title row with back, comment and menu actions, one row
	 * per parsed body brick, then the identity row when comments are active. Null bricks from the
	 * parser are skipped. Comment rows are appended after these as scrolling triggers them.
	 */
	private void onResult(Nc2Article article) {
		findViewById(android.R.id.progress).setVisibility(GONE);
		Nc2Board board = Nc2Board.get(boardAlias);
		boardTitle = board.boardName;
		adapter.addRow(Row.create(new ArticleTitleBrick(boardTitle, article, !isNotice && board.commentActivated
			, v -> onBackKeyPressed(),
			v -> makingComment(),
			v -> moreOptions(article)), BrickProviderManager.getType(ArticleTitleBrick.class)));

		more.setOnClickListener(v -> moreOptions(article));

		List<Brick> bricks = BrickParser.parse(article.contents);
		for (Brick brick : bricks) {
			if (brick == null) {
				continue;
			}
			int brickType = BrickProviderManager.getType(brick.getClass());
			adapter.addRow(Row.create(brick, brickType));
			// Image bricks are also collected so the image viewer can page through them in body
			// order.
			if (BrickProviderManager.getType(ImageBrick.class) == brickType) {
				imageBricks.add(((ImageBrick) brick));
			}
		}
		if (checkIsActivateComment()) {
			// Taken before the add, so it equals the new row's index.
			identityBrickPosition = adapter.getItemCount();
			adapter.addRow(Row.create(new ArticleIdentityBrick(boardAlias, article, !isNotice && board.commentActivated, isScrapped
				, v -> Nc2ProfileView.openProfile(getContext(), this, article.writer.loginUser.uid, article.writer.loginUser.name, article.writer.gameUser)), BrickProviderManager.getType(ArticleIdentityBrick.class)));
		}
	}

	public long getArticleId() {
		return articleId;
	}

	/**
	 * Loads at once, so board, notice flag and category must be set first, because loadArticle
	 * reads boardAlias, isNotice and categoryId.
	 */
	public void setArticleId(long articleId) {
		this.articleId = articleId;
		loadArticle();
	}

	/**
	 * Comments are active only for non-notice articles on boards with commentActivated. The
	 * comment button is shown or hidden to match, which is why the board and notice setters call
	 * this.
	 */
	private boolean checkIsActivateComment() {
		Nc2Board board = Nc2Board.get(boardAlias);
		boolean isActivate = !isNotice && board.commentActivated;
		if (isActivate) {
			makeComment.setVisibility(VISIBLE);
		} else {
			makeComment.setVisibility(GONE);
		}
		return isActivate;
	}

	public String getBoardAlias() {
		return boardAlias;
	}

	public void setBoardAlias(String boardAlias) {
		this.boardAlias = boardAlias;
		checkIsActivateComment();
	}

	public String getBoardTitle() {
		return boardTitle;
	}

	public void setBoardTitle(String boardTitle) {
		this.boardTitle = boardTitle;
	}

	/**
	 * Copies type, alias, title and root category from the board; the category id is what the
	 * notice request sends.
	 */
	public void setBoard(Nc2Board board) {
		this.boardType = board.boardType;
		this.boardAlias = board.aliasName;
		this.boardTitle = board.boardName;
		this.categoryId = board.rootCategoryId;
		checkIsActivateComment();
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setIsNotice(boolean b) {
		isNotice = b;
		checkIsActivateComment();
	}

	public int getBoardType() {
		return boardType;
	}

	public void setBoardType(int boardType) {
		this.boardType = boardType;
	}

	/**
	 * Registers a receiver for SDK events while the view is attached; onDetachedFromWindow
	 * unregisters it, so each attach pairs with one detach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_OPEN_IMAGE_DETAIL");
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE");
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_DELETED_ARTICLE");
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_DELETED_COMMENT");
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_ADDED_COMMENT");
		intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_COMMENT");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.sybenex.nc2sdk.event.EVENT_OPEN_IMAGE_DETAIL".equals(action)) {
					// POSITION is an adapter row index, and the loop counts image rows before it
					// to find the index into imageBricks. With rows title, text, image, text,
					// image and position 4, imgIndex is 1, the second image.
					int position = intent.getIntExtra(_UIConstants.POSITION, 0);
					int i = 0;
					int imgIndex = 0;
					for (Row item : adapter.getRows()) {
						Brick data = (Brick) item.getData();
						if (data instanceof ImageBrick) {
							if (i == position) {
								break;
							}
							imgIndex++;
						}
						i++;
					}
					Nc2ImageViewer imageViewer = new Nc2ImageViewer(getContext(), getContentView(), imageBricks, imgIndex);
					swapContents(imageViewer);
				} else if ("com.sybenex.nc2sdk.event.EVENT_DELETED_ARTICLE".equals(action)) {
					long articleId = intent.getLongExtra(_UIConstants.ARTICLE_ID, -1);
					// Only a deletion of this article closes the view, after a refresh request is
					// broadcast.
					if (Nc2ArticleDetailView.this.articleId == articleId) {
						Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE"));
						onBackKeyPressed();
					}
				} else if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE".equals(action)) {
					refreshArticle();
				} else if ("com.sybenex.nc2sdk.event.EVENT_DELETED_COMMENT".equals(action)) {
					removeComment(intent);
				} else if ("com.sybenex.nc2sdk.event.EVENT_ADDED_COMMENT".equals(action)) {
					addComment(intent);
				} else if ("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_COMMENT".equals(action)) {
					// A refresh for a comment of this article rebinds the whole list once that
					// comment's row is found; comments not shown are ignored.
					long articleId = intent.getLongExtra(_UIConstants.ARTICLE_ID, -1);
					if (articleId != Nc2ArticleDetailView.this.articleId) {
						return;
					}
					long commentId = intent.getLongExtra(_UIConstants.COMMENT_ID, -1);
					int i = 0;
					for (Row row : adapter.getRows()) {
						Brick brick = (Brick) row.getData();
						if (brick instanceof CommentBrick) {
							CommentBrick comment = (CommentBrick) brick;
							if (comment.getComment().commentId == commentId) {
								adapter.notifyDataSetChanged();
								break;
							}
						}
						i++;
					}
				}
			}
		};
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Applies a comment deletion for this article to the rows. The deleted comment's row is
	 * removed, or kept with status DELETE_USER while it still has replies, and the identity row's
	 * comment count drops by one. The parent's reply count drops too, and a parent already marked
	 * DELETE_USER is removed once its last reply is gone.
	 */
	private synchronized void removeComment(Intent intent) {
		long articleId = intent.getLongExtra(_UIConstants.ARTICLE_ID, -1);
		long parentId = intent.getLongExtra(_UIConstants.PARENTS_COMMENT_ID, -1);
		if (articleId != Nc2ArticleDetailView.this.articleId) {
			return;
		}
		long commentId = intent.getLongExtra(_UIConstants.COMMENT_ID, -1);
		int i = 0;
		int identityBrickIdx = 0;
		ArticleIdentityBrick identityBrick = null;
		// Iterates a copy, so rows removed from the adapter inside the loop do not disturb the
		// iteration.
		List<Row> rows = new ArrayList<>(adapter.getRows());
		Iterator<Row> iterator = rows.iterator();
		while (iterator.hasNext()) {
			Row row = iterator.next();
			Brick brick = (Brick) row.getData();
			if (brick instanceof ArticleIdentityBrick) {
				identityBrick = (ArticleIdentityBrick) brick;
				identityBrickIdx = i;
			} else if (brick instanceof CommentBrick) {
				if (((CommentBrick) brick).getComment().commentId == commentId) {
					identityBrick.article.commentCount--;
					adapter.notifyItemChanged(identityBrickIdx);
					Nc2Comment comment = ((CommentBrick) brick).getComment();
					if (comment.replyCount > 0) {
						comment.statusCode = "DELETE_USER";
						adapter.notifyDataSetChanged();
					} else {
						adapter.remove(row);
						adapter.notifyDataSetChanged();
					}
				} else if (((CommentBrick) brick).getComment().commentId == parentId) {
					Nc2Comment comment = ((CommentBrick) brick).getComment();
					comment.replyCount--;
					if (comment.replyCount > 0) {
						adapter.notifyDataSetChanged();
					} else {
						if ("DELETE_USER".equals(comment.statusCode)) {
							adapter.remove(row);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
			i++;
		}
	}

	/**
	 * Inserts a newly posted comment for this article, fetched by id. The id is recorded before
	 * the fetch, so a repeated broadcast for the same comment is ignored even while the request is
	 * pending. The identity row's count is raised, and earlier new-comment flags are cleared.
	 */
	private synchronized void addComment(Intent intent) {
		long articleId = intent.getLongExtra(_UIConstants.ARTICLE_ID, -1);
		if (articleId != Nc2ArticleDetailView.this.articleId) {
			return;
		}
		long commentId = intent.getLongExtra(_UIConstants.COMMENT_ID, -1);
		if (commentSet.contains(commentId)) {
			return;
		}
		commentSet.add(commentId);
		Nc2Comment.get(boardAlias, commentId, new Nc2ApiCallback<Nc2Comment>() {
			@Override
			public void onResult(Nc2ApiResponse<Nc2Comment> response) {
				if (response.isSuccess()) {
					long parentId = intent.getLongExtra(_UIConstants.PARENTS_COMMENT_ID, -1);
					int insertPosition = 0;
					CommentBrick thread = null;

					// new comments go right below the article info, past the best comment and its replies
					for (int i = 0; i < adapter.getItemCount(); i++) {
						Brick item = adapter.getItem(i);

						// Once insertPosition is set, each later best comment or best reply pushes
						// it down one. With the identity row at 5, the position starts at 6; a
						// best comment at 6 and one reply at 7 move it to 8, where the first
						// ordinary comment sits.
						if (insertPosition > 0 && insertPosition < i + 1 && item instanceof CommentBrick) {
							CommentBrick commentBrick = (CommentBrick) item;
							if (commentBrick.getComment()._isBest) {
								insertPosition++;
							} else if (bestCommentReplies.contains(commentBrick.getComment().commentId)) {
								insertPosition++;
							}
						}

						if (item instanceof ArticleIdentityBrick) {
							((ArticleIdentityBrick) item).getArticle().commentCount++;
							adapter.notifyDataSetChanged();
							insertPosition = i + 1;
						} else if (item instanceof CommentBrick) {
							if (((CommentBrick) item).getComment()._isNew) {
								((CommentBrick) item).getComment()._isNew = false;
								adapter.notifyDataSetChanged();
							}
						}
					}

					// A reply goes after its parent's thread instead. From the parent, each
					// following comment with depth above 0 moves the position past it, and the
					// first top-level comment stops the scan. A parent at 10, replies at 11 and 12
					// and a top-level comment at 13 give 13.
					if (parentId > -1) {
						boolean found = false;
						for (int i = 0; i < adapter.getItemCount(); i++) {
							Brick item = adapter.getItem(i);
							if (item instanceof CommentBrick) {
								CommentBrick commentBrick = (CommentBrick) item;
								if (commentBrick.getComment().commentId == parentId) {
									found = true;
									if (thread == null) {
										thread = commentBrick;
									}
									insertPosition = i + 1;
								} else if (found) {
									if (commentBrick.getComment().depth > 0) {
										insertPosition = i + 1;
									} else {
										break;
									}
								}
							}
						}
						// Only the first row matching the parent gets its reply count raised.
						if (thread != null) {
							thread.getComment().replyCount++;
						}
					}

					response.result.parentCommentId = parentId;
					// Flagged new; the next addComment clears the flag on every comment row.
					response.result._isNew = true;
					CommentBrick newComment = new CommentBrick(response.result);
					newComment.setBoardAlias(boardAlias);
					newComment.setArticleId(articleId);
					adapter.addRow(insertPosition, Row.create(newComment, BrickProviderManager.getType(CommentBrick.class)));
					adapter.notifyDataSetChanged();
					recyclerView.smoothScrollToPosition(insertPosition);
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getActivity().unregisterReceiver(receiver);
	}
}
