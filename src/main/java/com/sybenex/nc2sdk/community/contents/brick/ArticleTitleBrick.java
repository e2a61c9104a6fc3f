/*
 * Holds an article, a board title and three click listeners for the title row. Its methods forward
 * a view click to the matching listener. toHtml returns null, so no markup comes from this brick.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import android.view.View;

import com.sybenex.nc2sdk.api.Nc2Article;

public class ArticleTitleBrick extends Brick {
    public String boardTitle;
    public Nc2Article article;

    public View.OnClickListener onPressedBackKey;
    public View.OnClickListener onPressedMakeComment;
    public View.OnClickListener onPressedMore;
    public boolean isActiveComment;

    public ArticleTitleBrick(String boardTitle, Nc2Article article,
                             boolean isActiveComment,
                             View.OnClickListener onPressedBackKey,
                             View.OnClickListener onPressedMakeComment,
                             View.OnClickListener onPressedMore
    ) {

        this.boardTitle = boardTitle;
        this.article = article;

        this.onPressedBackKey = onPressedBackKey;
        this.onPressedMakeComment = onPressedMakeComment;
        this.onPressedMore = onPressedMore;

        this.isActiveComment = isActiveComment;
    }

    @Override
    public String toHtml() {
        return null;
    }

    public Nc2Article getArticle() {
        return article;
    }

    public void setArticle(Nc2Article article) {
        this.article = article;
    }

    /**
     * Each forwarding method calls its listener directly. The listener passed to the constructor
     * must therefore be non-null, or the click throws a NullPointerException.
     */
    public void onPressedBackKey(View view) {
        onPressedBackKey.onClick(view);
    }

    public void onPressedMakingComment(View view) {
        onPressedMakeComment.onClick(view);
    }

    /**
     * Invokes the more listener with the view rather than storing anything.
     */
    public void setOnPressedMore(View view) { onPressedMore.onClick(view); }
}
