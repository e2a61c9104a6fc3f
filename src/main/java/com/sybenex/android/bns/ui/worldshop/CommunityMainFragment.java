/*
 * Community main tab. It shows a logged-in or logged-out header, three my-info buttons and six
 * board tile slots. initHome starts the main board request. When onNetworkResult receives group
 * 118, it caches the BoardList and calls Nc2Board.getAll. That callback starts a background
 * thread, which turns each cached board into tile data and posts a BoardItemBindRunnable to the
 * main looper. Separately, once Nc2Config is prepared and the user is authenticated, three counts
 * are fetched on another thread and the my-info buttons are bound on the main thread. The layouts
 * found in setupUI are used by notifyChange, so setupUI must run first.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.LazyHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.UrlRules;
import com.sybenex.android.bns.model.ArticleCount;
import com.sybenex.android.bns.model.ArticleCount.ArticleCounts;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BoardList;
import com.sybenex.android.bns.model.BoardListCache;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.ui.DeprecatedMarker;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2User;

import java.util.List;

public class CommunityMainFragment extends LazyHomeFragment {

    private View noLoginLayout;
    private View loginLayout;
    private View contentLayout;
    /**
     * Taken from the "column-count" argument in onCreate. It stays 1 when the fragment has no
     * arguments.
     */
    private int columnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach. onAttach throws if the context is not a
     * DeprecatedMarker.
     */
    private DeprecatedMarker listener;

    public static CommunityMainFragment newInstance(int columnCount) {
        CommunityMainFragment fragment = new CommunityMainFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_community_main);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Wires the three my-info buttons, each opening MyInfoListFragment and recording a UI element.
     * myArticleLayout passes myInfoListType 0, myCommentLayout passes 1 and myScrapLayout passes
     * 2. The counts argument is not written to any view here.
     */
    private void bindMyInfo(final ArticleCounts myInfo) {
        RxUtils.throttleClicks(findView(R.id.myArticleLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AppLogger.info(tag, "myArticleLayout click");
                Bundle args = new Bundle();
                args.putInt("myInfoListType", 0);
                SingleFragmentActivity.startFragmentWithFade(getView().getContext(), MyInfoListFragment.class, args);
                ActivityTracker.trackElement(UiElement.Comm_MyArticle_Btn);
            }
        });

        RxUtils.throttleClicks(findView(R.id.myCommentLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AppLogger.info(tag, "myCommentLayout click");
                Bundle args = new Bundle();
                args.putInt("myInfoListType", 1);
                SingleFragmentActivity.startFragmentWithFade(getView().getContext(), MyInfoListFragment.class, args);
                ActivityTracker.trackElement(UiElement.Comm_Comment_Btn);
            }
        });

        RxUtils.throttleClicks(findView(R.id.myScrapLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AppLogger.info(tag, "myScrapLayout myScrapLayout");
                Bundle args = new Bundle();
                args.putInt("myInfoListType", 2);
                SingleFragmentActivity.startFragmentWithFade(getView().getContext(), MyInfoListFragment.class, args);
                ActivityTracker.trackElement(UiElement.Comm_Scrap_Btn);
            }
        });

    }

    /**
     * Called from the bindBoards background thread. Posting to a main-looper Handler moves the
     * view work onto the UI thread. In the runnable, title becomes its boardName (the tile text),
     * and categoryName receives what bindBoards computed as boardName.
     */
    private void postBoardItem(final int index,
                               final String title,
                               final String imageUrl,
                               final boolean hasMinus,
                               final String trackerId,
                               final String aliasName,
                               final int categoryId,
                               final int saveCategoryId,
                               final String categoryName,
                               final boolean hasCategory,
                               final String targetUrl,
                               final String categoryValue) {

        new Handler(Looper.getMainLooper()).post(new BoardItemBindRunnable(this, index, imageUrl, hasMinus, title, trackerId, targetUrl, aliasName, categoryId, saveCategoryId, hasCategory, categoryName, categoryValue));
    }

    @Override
    public void setupUI() {

        loginLayout = findView(R.id.myLoginLayout);
        noLoginLayout = findView(R.id.myNoLoginLayout);
        contentLayout = findView(R.id.myContentLayout);

        // notifyChange needs loginLayout and noLoginLayout, so both are looked up before this
        // call.
        notifyChange();

        CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{findView(R.id.myArticleCountTitle), findView(R.id.myCommentCountTitle), findView(R.id.myScrapCountTitle),
                findView(R.id.myNoLoginTitle01), findView(R.id.myNoLoginTitle02), findView(R.id.myNoLoginTitle03)});
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeprecatedMarker) {
            listener = (DeprecatedMarker) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSetup() {
        // When userVisible is false, nothing is set up and no request is made.
        if (userVisible) {
            super.onSetup();
            notifyChange();
            initHome();
        }
    }

    @Override
    public void notifyChange() {
        super.notifyChange();


        // Logged out: the no-login panel is shown and its click starts login. The click handler is
        // bound again on every call to notifyChange.
        if (!isAuthenticated()) {
            loginLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            RxUtils.throttleClicks(noLoginLayout, new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    callLogin();
                }
            });
        } else {
            noLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initHome() {
        super.initHome();
        // The board request is made whatever state Nc2Config is in. Only the my-info counts wait
        // for preparation.
        requestMainData();
        if (!Nc2Config.isPrepared()) {
            checkMaintenanceAndPrepare(new RxUtils.TabFunction() {
                @Override
                public void run() {
                    // Checked again after checkMaintenanceAndPrepare. If Nc2Config is still not
                    // prepared, a toast is shown and the counts are not loaded.
                    if (!Nc2Config.isPrepared()) {
                        AppLogger.error(tag, "init Nc2Config.isPrepared is Error!!!");
                        Toast.makeText(getActivity(), R.string.data_fail_reset_message, Toast.LENGTH_SHORT).show();
                    } else {
                        loadMyInfo();
                    }
                }
            });
        } else {
            loadMyInfo();
        }
    }

    private void loadMyInfo() {
        // Counts load only under the same isAuthenticated() condition that notifyChange uses to
        // show the logged-in panel.
        if (isAuthenticated()) {
            // The three Nc2User calls return their responses directly rather than through a
            // callback, so they run on a new thread. Their result is posted back to the main
            // looper for binding.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    MyInfoModel.getInstance();
                    final Nc2ApiResponse countResponse = Nc2User.getArticleCount(MyInfoModel.getUserId(), 13);
                    final Nc2ApiResponse countResponse2 = Nc2User.getCommentedCount();
                    final Nc2ApiResponse countResponse3 = Nc2User.getScrapCount();

                    // All three results must be non-null. If any one is null, nothing is bound and
                    // no error is shown. Each result is cast to Nc2User.ArticleCount, including
                    // the commented and scrap counts.
                    if (countResponse.result != null && countResponse2.result != null && countResponse3.result != null) {

                        // ArticleCounts is an inner class, so an ArticleCount instance is created
                        // only to construct it. The values go in the order articles, comments,
                        // scraps.
                        final ArticleCounts infos = (new ArticleCount()).new ArticleCounts(((Nc2User.ArticleCount) countResponse.result).totalCount,
                                ((Nc2User.ArticleCount) countResponse2.result).totalCount,
                                ((Nc2User.ArticleCount) countResponse3.result).totalCount);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.info(tag, "myInfo : " + ((Nc2User.ArticleCount) countResponse.result).totalCount + " | "
                                        + ((Nc2User.ArticleCount) countResponse2.result).totalCount + " | "
                                        + ((Nc2User.ArticleCount) countResponse3.result).totalCount);
                                bindMyInfo(infos);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void requestBoards() {
        Nc2Board.getAll(new Nc2ApiCallback<Nc2Board[]>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2Board[]> boards) {
                // Only the log line needs a non-null result. bindBoards is called either way, and
                // of the response it checks only that the response itself is non-null.
                if (boards.result != null) {
                    AppLogger.info(tag, "onResult responseText : " + boards.responseText + " | length : " + boards.result.length);
                }

                bindBoards(boards);
            }
        });
    }

    private void bindBoards(final Nc2ApiResponse<Nc2Board[]> boardsResponse) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Tiles come from the BoardList cached in onNetworkResult, not from the Nc2Board
                // response. If that cache is empty, no tile is bound.
                if (boardsResponse == null || BoardListCache.getInstance().getBoardList() == null) {
                    return;
                }

                List<BoardList.Board> boards = BoardListCache.getInstance().getBoardList().getBoards();
                if (boards == null) {
                    return;
                }

                int count = boards.size();

                for (int i = 0; i < count; i++) {

                    BoardList.Board board = boards.get(i);
                    // A null entry ends the whole run. Boards after it get no tile, and tiles
                    // already posted stay bound.
                    if (board == null) {
                        return;
                    }

                    String alias = board.getBoardAlias();
                    // Categories are fetched once per board, one after another, on this background
                    // thread.
                    Nc2ApiResponse<Nc2Category[]> categories = BnsUtils.fetchCategories(alias);

                    String categoryName = BnsUtils.getString(categories, alias, board.hasCategories, board.name);

                    String title = null;
                    // Two-line tile text. When the user is authenticated and the board's converted
                    // target URL starts with the SANDBOX_URL config value, the result is "<user
                    // name>\n<category name>". Every other case gives "<category name>\n" followed
                    // by the R.string.board text.
                    if (isAuthenticated() && UrlRules.convertUrl(board.targetUrl).startsWith(getConfigUrl("SANDBOX_URL"))) {
                        title = MyInfoModel.getUserName() + "\n" + categoryName;
                    } else {
                        title = categoryName + "\n" + App.getInstance().getString(R.string.board);
                    }

                    boolean hasMinus = isDisplayMinus(board);
                    int categoryId = BnsUtils.getCategoryId(alias, board.hasCategories);
                    int saveCategoryId = BnsUtils.getSaveCategoryId(alias, board.hasCategories);
                    String boardName = BnsUtils.getCategoryName(alias, board.hasCategories);
                    String categoryValue = BnsUtils.getAliasName(alias, board.hasCategories);

                    // The loop index is the tile slot, so i = 0 fills communityMainItem01. A
                    // seventh cached board (i = 6) would index past the six tile ids in
                    // BoardItemBindRunnable.run().
                    postBoardItem(i, title, board.imageUrl, hasMinus, board.tracker.action, alias, categoryId, saveCategoryId, boardName, board.hasCategories, board.targetUrl, categoryValue);
                }
            }
        }).start();
    }

    /**
     * Returns false both for a null board and when displayMinus is false.
     */
    private boolean isDisplayMinus(BoardList.Board info) {
        if (info != null && info.displayMinus) {
            return true;
        }
        return false;
    }

    private void requestMainData() {
        requestNetwork(true, new RequestInfo[]{createArea50010Request()});
    }

    @Override
    public void onCompletedNetworkRequest(int requestGroupId) {
        super.onCompletedNetworkRequest(requestGroupId);
        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestGroupId);
    }

    @Override
    public void onNetworkResult(BaseResult baseInfo, int requestGroupId, RequestInfo requestInfo) {
        super.onNetworkResult(baseInfo, requestGroupId, requestInfo);
        AppLogger.info(tag, "onReceivedNetworkResult : " + requestGroupId);
        if (baseInfo == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestGroupId);
        } else {
            // Only group 118 is handled. A non-null result for any other group is only logged.
            switch (requestGroupId) {
                // community main board request
                case 118:
                    // An error result is only logged here. It is still cached and still triggers
                    // requestBoards. The cast below expects group 118 to deliver a BoardList.
                    if (baseInfo.isError()) {
                        AppLogger.error(tag, "onReceivedNetworkResult COMMUNITY_MAIN_BOARD is error");
                    } else {
                        AppLogger.info(tag, "onReceivedNetworkResult COMMUNITY_MAIN_BOARD is not error");
                    }
                    // The cache must be filled before requestBoards, because bindBoards reads the
                    // boards from BoardListCache and not from the Nc2Board response.
                    BoardListCache.getInstance().setBoardList((BoardList) baseInfo);
                    requestBoards();
                    break;
            }
        }
    }
}
