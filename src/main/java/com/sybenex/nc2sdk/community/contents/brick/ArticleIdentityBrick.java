/*
 * Data holder for an article's identity row: the article, its board alias, comment and bookmark
 * flags, and a profile click listener. Its toHtml returns null, so this brick contributes no
 * markup when content is serialized to HTML.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import android.view.View;

import com.sybenex.nc2sdk.api.Nc2Article;

public class ArticleIdentityBrick extends Brick {

    public String boardAlias;
    public Nc2Article article;

    public View.OnClickListener onClickProfile;
    public String writerThumbnail;
    public boolean isActiveComment;
    public boolean isBookmarked;

    public ArticleIdentityBrick(String boardAlias, Nc2Article article, boolean isActiveComment, boolean isBookmarked, View.OnClickListener onClickProfile) {
        this.boardAlias = boardAlias;
        this.article = article;
        this.onClickProfile = onClickProfile;
        this.isActiveComment = isActiveComment;
        this.isBookmarked = isBookmarked;
    }

    /**
     * Leaves the alias and listener null and both flags false. No constructor sets
     * writerThumbnail, so it must be assigned directly.
     */
    public ArticleIdentityBrick(Nc2Article article) {
        this.article = article;
    }

    @Override
    public String toHtml() {
        return null;
    }

    public String getBoardAlias() {
        return boardAlias;
    }

    public Nc2Article getArticle() {
        return article;
    }

    public void setArticle(Nc2Article article) {
        this.article = article;
    }

}
