/*
 * Opens the article editor only after three gates pass in order. The gates are character level 9
 * or higher, a verified session, and write permission. On success it builds a
 * CustomArticleCompositionView from the fragment arguments and adds it to the fragment's root
 * view. It passes the article id only in editor mode 1. A low level shows a message whose confirm
 * closes the activity. A failed session shows a toast and closes the activity. A denial of type
 * BAN closes the activity, and any other denial leaves the screen empty.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.ui.widget.CustomArticleCompositionView;
import com.sybenex.android.bns.web.ui.AdvanceWebView;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.community._Nc2Permission;

public class WriteArticleFragment extends BaseHomeFragment {

    private String boardAlias;
    private int categoryId;
    private int saveCategoryId;
    private int editorMode;
    private int articleId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTrackingPage(Page.Write_Editor);
        return inflateView(R.layout.fragment_only_linear_layout);
    }

    @Override
    public void setupUI() {
        // The callbacks below read these fields, so the arguments are loaded before any check
        // starts.
        loadArguments();

        // Missing game info is treated like a low level. For example, level 8 shows the message
        // and level 9 goes on to session verification.
        if (MyInfoModel.getInstance().getGameInfo() != null
                && MyInfoModel.getInstance().getGameInfo().level >= 9) {

            NcAuth.verifySession(new NcCallback() {
                @Override
                public void onCompleted(final NcResult result) {
                    if (result.isSucceed()) {
                        _Nc2Permission.checkPermission(getBaseActivity(),
                                _Nc2Permission.ActionType.WRITE_ARTICLE,
                                new _Nc2Permission.CheckPermissionCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, _Nc2Permission.AuthType authType) {
                                        AppLogger.info(tag, "onResult isSuccess : " + isSuccess + " | type : " + authType.name());

                                        if (isSuccess) {
                                            // The permission answer can arrive after the view is
                                            // gone, and then nothing is added.
                                            if (getView() == null || getContext() == null) {
                                                return;
                                            }
                                            CustomArticleCompositionView view = new CustomArticleCompositionView(
                                                    getContext(),
                                                    boardAlias,
                                                    categoryId,
                                                    saveCategoryId,
                                                    -1,
                                                    editorMode,
                                                    AdvanceWebView.UserAgent.getDefaultUserAgent(getContext()));

                                            // The board type is looked up by the same alias the
                                            // view was built with.
                                            view.setBoardType(Nc2Board.get(boardAlias).boardType);
                                            ((ViewGroup) getView()).addView(view);

                                            // Mode 1 is the only mode that passes the article id
                                            // to the editor view.
                                            if (editorMode == 1) {
                                                view.setArticleId(articleId);
                                            }
                                        } else if (authType == _Nc2Permission.AuthType.BAN) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                    } else {
                        // The activity may already be gone when the session answer arrives.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), R.string.data_fail_message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }
            });
        } else {
            showMessage(getString(R.string.community_my_info_level_up), new ConfirmDialog.ConfirmButtonListener() {
                @Override
                public void onButtonClick(ConfirmDialog dialog) {
                    getActivity().finish();
                }
            });
        }
    }

    private void loadArguments() {
        // Missing arguments default to mode 0, an empty alias and ids of 0. Callers must use the
        // key "article_id" for the article, unlike the camel-case keys of the other arguments.
        editorMode = getArguments().getInt("editorMode", 0);
        boardAlias = getArguments().getString("boardAlias", "");
        categoryId = getArguments().getInt("categoryId", 0);
        saveCategoryId = getArguments().getInt("saveCategoryId", 0);
        articleId = getArguments().getInt("article_id", 0);

        AppLogger.info(tag, "saveMode : " + editorMode);
        AppLogger.info(tag, "boardAlias : " + boardAlias);
        AppLogger.info(tag, "categoryId : " + categoryId);
        AppLogger.info(tag, "saveCategoryId : " + saveCategoryId);
        AppLogger.info(tag, "articleId : " + articleId);
    }
}
