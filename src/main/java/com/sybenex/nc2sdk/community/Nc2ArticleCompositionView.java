/*
 * Screen for writing a new article or editing an existing one. The constructors fix the board
 * alias, categories, parent id and optional user agent. setArticleId switches to editing and loads
 * the stored article into the title field and editor bricks. The done button validates the title
 * and the contents for the board type, builds an Nc2Article and calls write or modify. Both share
 * a callback that dismisses the progress dialog, broadcasts a refresh and closes the view. While
 * attached, the window uses pan-style soft input and a receiver puts focus back on the contents
 * after text attachment or the image picker closes.
 */
package com.sybenex.nc2sdk.community;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.extras.widget.adapter.RowAdapter;
import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.community.contents.BrickParser;
import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.community.contents.brick.VideoBrick;
import com.sybenex.nc2sdk.community.contents.providers.BrickProviderManager;
import com.sybenex.nc2sdk.editor.Nc2EditorView;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.List;

/**
 * 게시물 입력/수정 View
 */

public class Nc2ArticleCompositionView extends Nc2CompositionView {
    private String boardAlias;
    /**
     * Chooses the validation rule in the done handler; it stays 0 unless setBoardType is called
     * before the article is sent.
     */
    private int boardType;
    private int categoryId;
    /**
     * A value above 0 means editing, so done calls modify; the default 0 means a new article is
     * written.
     */
    private long articleId;
    private int parentId;
    private String appUserAgent;
    /**
     * Used only by write, while modify uses categoryId.
     */
    private int saveCategoryId;

    private EditText titleInput;

    public Nc2EditorView nc2EditorView;
    /**
     * Set to false after a successful save or clear(), which makes isNowEditing return false.
     */
    public boolean nowEditing = true;

    public Nc2ArticleCompositionView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    /**
     * 글을 쓰기위한 초기 설정.
     */
    public Nc2ArticleCompositionView(Context context, String boardAlias, int categoryId, int parentId) {
        super(context);
        this.boardAlias = boardAlias;
        // nc2EditorView is dereferenced here, so it must already be non-null; it is assigned only
        // in init().
        this.nc2EditorView.setBoardAlias(boardAlias);
        this.parentId = parentId;
        this.categoryId = categoryId;
        // a new article is saved in the category it is written in
        this.saveCategoryId = categoryId;
        // A null agent makes the done handler fall back to Nc2Session.userAgent().
        this.appUserAgent = null;
    }

    /**
     * Lets the caller save into a category other than the one being viewed and send its own user
     * agent.
     */
    public Nc2ArticleCompositionView(Context context, String boardAlias, int categoryId, int saveCategoryId, int parentId, String userAgent) {
        super(context);
        this.boardAlias = boardAlias;
        this.nc2EditorView.setBoardAlias(boardAlias);
        this.parentId = parentId;
        this.categoryId = categoryId;
        this.saveCategoryId = saveCategoryId;
        this.appUserAgent = userAgent;
    }
    /**
     * 글 수정을 위한 설정.
     */
    public void setArticleId(long articleId) {
        this.articleId = articleId;
        // The fetch uses boardAlias, so call this only after a constructor has set it.
        loadArticle();
    }

    @SuppressWarnings("Deprecation")
    @Override
    void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        this.rootView = (ViewGroup) layoutInflater.inflate(RFinder.layout("nc2_view_composition"), null);
        addView(rootView);

        initTopbar();

        titleInput = (EditText) rootView.findViewById(RFinder.id("nc2_composition_title"));
        // Enter on key-down moves focus from the title into the editor and consumes the key, so
        // the title gets no line break.
        titleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    titleInput.clearFocus();
                    nc2EditorView.takeFocus();
                    return true;
                }
                return false;
            }
        });

        // Same jump for soft keyboards that send an IME "next" action instead of a key event.
        titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    titleInput.clearFocus();
                    nc2EditorView.takeFocus();
                    return true;
                }

                return false;
            }
        });

        nc2EditorView = (Nc2EditorView) rootView.findViewById(RFinder.id("nc2_composition_contents"));

        // Checks the title first, then the contents for the board type; any failed check shows an
        // alert and returns without sending.
        rootView.findViewById(RFinder.id("nc2_topbar_done")).setOnClickListener(view -> {
            _Nc2Utils.hideSoftKeyboard(titleInput);

            // A title of only whitespace is rejected, but a valid title is sent untrimmed.
            if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                alert(-1, RFinder.string("nc2_error_on_write_article_title"));

            } else {
                switch (boardType) {
                    // A VIDEO board requires a video brick. Its text emptiness is not checked.
                    case Nc2Constants.BoardType.VIDEO:
                        // 동영상 게시판이면 동영상이 등록되어있는지 확인하고 등록.
                        if (!nc2EditorView.contains(VideoBrick.class)) {
                            alert(-1, RFinder.string("nc2_error_on_write_article_video"));
                            return;
                        }
                        break;

                    // Every board type other than VIDEO needs non-empty editor contents.
                    default:
                        if (nc2EditorView.isEmpty()) {
                            alert(-1, RFinder.string("nc2_error_on_write_article_text"));
                            return;
                        }
                        break;
                }

                Nc2Article article = new Nc2Article();
                article.title = titleInput.getText().toString();
                article.contents = nc2EditorView.getContents();

                if(TextUtils.isEmpty(appUserAgent))
                    article.userAgent = Nc2Session.userAgent();
                else
                    article.userAgent = appUserAgent;

                // The file token is copied only when the editor has one.
                if (nc2EditorView.getFileToken() != null) {
                    article._fileTokenId = nc2EditorView.getFileToken();
                }

                // A video brick's thumbnail wins; otherwise the image brick's URL is used, and
                // with neither the thumbnail stays unset.
                VideoBrick videoBrick = nc2EditorView.getVideoBrick();
                if (videoBrick != null) {
                    article.thumbnailUrl = videoBrick.thumbnailUrl();

                } else {
                    ImageBrick imageBrick = nc2EditorView.getImageBrick();
                    if (imageBrick != null) {
                        article.thumbnailUrl = imageBrick.getImageUrl();
                    }
                }

                // Assigned before the request, because callback dismisses progressDialog.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.show();

                // Editing sends categoryId and parentId to modify; writing sends saveCategoryId
                // and -1L to write.
                if (articleId > 0) {
                    article.articleId = articleId;
                    Nc2Article.modify(boardAlias, article, categoryId, parentId, callback);
                } else {
                    Nc2Article.write(boardAlias, article, saveCategoryId, -1L, callback);
                }
            }
        });

        // Registers theme keys for the top bar views, then applies them all in one pass.
        addTheme(topbar, "topbar_popup");
        addTheme(back, "topbar_close");
        addTheme(findViewById(RFinder.id("nc2_topbar_divider")), "topbar_popup");
        addTheme(titleView, "topbar_title");
        addTheme(topbarDone, "topbar_title");

        applyTheme();
    }

    /**
     * On failure it closes the view through onBackKeyPressed. On success it fills the title,
     * parses the contents into bricks and rebuilds the editor with each non-null brick in edit
     * mode, typed by its provider, then trims the bricks. If parsing returns null the editor keeps
     * what it had.
     */
    void loadArticle() {
        Nc2Article.get(boardAlias, articleId, new Nc2ApiCallback<Nc2Article>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2Article> response) {
                if (!response.isSuccess()) {
                    onBackKeyPressed();
                } else {
                    Nc2Article article = response.result;

                    titleInput.setText(article.title);

                    List<Brick> list = BrickParser.parse(response.result.contents);

                    if (list != null) {

                        nc2EditorView.clear();

                        for (Brick brick : list) {
                            if (brick != null) {
                                int type = BrickProviderManager.getType(brick.getClass());
                                brick.setEditMode(true);

                                nc2EditorView.addRow(RowAdapter.Row.create(brick, type));
                            }
                        }

                        nc2EditorView.requestTrimBrick();
                    }
                }
            }
        });
    }

    /**
     * Shared by write and modify; articleId picks the toast text. On success it clears the editor
     * and sets nowEditing to false before onBackKeyPressed, so isNowEditing reports false while
     * the view closes.
     */
    public Nc2ApiCallback callback = new Nc2ApiCallback() {
        @Override
        public void onResult(Nc2ApiResponse response) {
            // On failure the editor keeps its contents so the article can be sent again.
            if (!response.isSuccess()) {
                progressDialog.dismiss();
                return;
            }

            if (articleId > 0) {
                _Nc2Utils.showToast(getActivity(), RFinder.string("nc2_done_modify_article"));
            } else {
                _Nc2Utils.showToast(getActivity(), RFinder.string("nc2_done_write_article"));
            }

            Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_ARTICLE"));

            progressDialog.dismiss();

            nc2EditorView.clear();

            nowEditing = false;
            onBackKeyPressed();
        }
    };


    @Override
    void clear() {
        // Marks the view as no longer editing, so isNowEditing returns false from here on.
        nowEditing = false;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
    }

    /**
     * Holds the window's soft input mode from attach time so detach can restore it.
     */
    int softInputMode;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getActivity().getWindow();
        // Saving before overriding lets onDetachedFromWindow put back whatever mode the activity
        // had, for example adjust-resize.
        softInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_ATTACHED_TEXT");
        intentFilter.addAction("com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER");

        // The receiver is kept in the receiver field. For either action it gives focus to the
        // content view when one is set, otherwise to the editor.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if ("com.sybenex.nc2sdk.event.EVENT_ATTACHED_TEXT".equals(action) || "com.sybenex.nc2sdk.event.EVENT_CLOSED_IMAGE_PICKER".equals(action)) {

                    if (getContentView() != null) {
                        getContentView().requestFocusFromTouch();
                    } else {
                        nc2EditorView.requestFocusFromTouch();
                    }
                }
            }
        }, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the mode saved in onAttachedToWindow.
        getActivity().getWindow().setSoftInputMode(softInputMode);
    }

    @Override
    public boolean isNowEditing() {
        // Until the article is saved, true when the title or the editor contents hold any
        // non-whitespace character.
        return nowEditing && (titleInput.getText().toString().length() > 0 && !TextUtils.isEmpty(titleInput.getText().toString().trim()) || nc2EditorView.getContents().length() > 0 && !TextUtils.isEmpty(nc2EditorView.getContents().trim()));
    }

    /**
     * Must be set before done is pressed for the VIDEO check to apply.
     */
    public void setBoardType(int type) {
        boardType = type;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }
}
