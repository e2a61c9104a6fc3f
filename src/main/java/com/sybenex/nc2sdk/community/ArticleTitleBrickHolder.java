/*
 * Binds one ArticleTitleBrick to the article header row: the title parsed as HTML, the formatted
 * post date, the writer name with an optional emoticon and game server, the hit count, the board
 * title, and a top bar of back, comment and more buttons. The constructor finds the views by
 * resource name through RFinder and themes the three top-bar buttons once. onBindView fills the
 * views from the brick's article on each bind and sends button clicks back to the brick. The
 * server name is fetched asynchronously, and further lookups stop once checkServer is set.
 */
package com.sybenex.nc2sdk.community;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2GameData;
import com.sybenex.nc2sdk.community.contents.brick.ArticleTitleBrick;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 게시물 타이틀을 표시
 */
public class ArticleTitleBrickHolder extends BaseBrickHolder<ArticleTitleBrick> {

    TextView title;
    TextView date;
    TextView readCount;
    TextView boardTitle;
    TextView writer;
    TextView server;
    ImageView emoticon;
    View back;
    ImageView comment;
    ImageView more;
    /**
     * Set when a server lookup answers, whether it succeeded or not. After that, later binds on
     * this holder start no new lookup.
     */
    boolean checkServer;

    public ArticleTitleBrickHolder(View v, BrickAdapter adapter) {
        super(v, adapter);

        title = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_detail_title"));
        date = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_title_date"));
        readCount = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_title_readcount"));
        boardTitle = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_detail_board"));
        writer = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_title_writer"));
        server = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_title_server"));
        emoticon = (ImageView) v.findViewById(RFinder.id("nc2_article_emoticon"));
        back = v.findViewById(RFinder.id("nc2_topbar_back"));
        comment = (ImageView) v.findViewById(RFinder.id("nc2_topbar_extra_1"));
        more = (ImageView) v.findViewById(RFinder.id("nc2_topbar_search"));

        int paddingLeft = more.getPaddingLeft();
        int paddingTop = more.getPaddingTop();
        int paddingBottom = more.getPaddingBottom();
        // Only the right padding changes, to half the left padding. For example, a left padding of
        // 16 px gives a right padding of 8 px, and top and bottom stay as they were.
        more.setPadding(paddingLeft, paddingTop, paddingLeft / 2, paddingBottom);

        comment.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);

        List<ThemeRequest> requests = new ArrayList<>();
        requests.add(new ThemeRequest(back, "topbar_back"));
        requests.add(new ThemeRequest(comment, "topbar_comment"));
        requests.add(new ThemeRequest(more, "topbar_more"));
        Nc2Theme.apply(requests);
    }

    @Override
    public void onBindView(final int position, ArticleTitleBrick brick) {
        Nc2Article article = brick.getArticle();

        title.setText(Html.fromHtml(article.title));
        // postDate is converted from a timestamp to milliseconds before it is formatted for
        // display.
        date.setText(_Nc2Utils.getDisplayCreatedTimeNormalType(_Nc2Utils.timestampToMillisec(article.postDate)));

        // The emoticon view may be absent from the layout, so it is checked for null. When the
        // writer has an emoticon URL, Glide loads it and falls back to the empty-emoticon drawable
        // on error.
        if (emoticon != null) {
            if (!TextUtils.isEmpty(article.writer.emoticonUrl)) {
                emoticon.setVisibility(View.VISIBLE);
                Glide.with(Nc2Sdk.getApp())
                        .load(article.writer.emoticonUrl)
                        .error(RFinder.drawable("ic_empty_emoticon"))
                        .crossFade()
                        .into(emoticon);
            } else {
                emoticon.setVisibility(View.GONE);
            }
        }

        // Writer and server are both hidden when the login name is empty or the writer is an
        // admin. Otherwise the display name is shown.
        if (TextUtils.isEmpty(article.writer.loginUser.name) || article.writer.adminUser) {
            writer.setVisibility(View.GONE);
            server.setVisibility(View.GONE);
        } else {
            writer.setVisibility(View.VISIBLE);
            writer.setText(article.writer.getDisplayName());

            // The server label shows only for a game user with a positive server id. The name
            // arrives later and is written after a leading separator.
            if (article.writer.gameUser != null && article.writer.gameUser.gameServerId > 0) {
                server.setVisibility(View.VISIBLE);

                if (!checkServer) {
                    Nc2GameData.Server.get(article.writer.gameUser.gameServerId, response -> {
                        if (response.isSuccess()) {
                            server.setText(String.format(" · %s", response.result.name));
                        }
                        checkServer = true;
                        // a cached answer comes during this bind, while the list lays out: rebind after it
                        itemView.post(() -> brickAdapter.notifyItemChanged(position));
                    });
                }
            } else {
                server.setVisibility(View.GONE);
            }
        }


        // The hit count is formatted into the nc2_hit_count string resource.
        readCount.setText(Nc2Sdk.getApp().getString(RFinder.string("nc2_hit_count"), article.hitCount));
        boardTitle.setText(brick.boardTitle);

        // Listeners are set again on every bind so that they act on the brick that is currently
        // bound.
        back.setOnClickListener(view -> brick.onPressedBackKey(back));
        comment.setOnClickListener(view -> brick.onPressedMakingComment(comment));
        more.setOnClickListener(view -> brick.setOnPressedMore(more));

        // The comment button follows the brick on each bind, which overrides the VISIBLE set in
        // the constructor.
        if(brick.isActiveComment) {
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }
    }
}
