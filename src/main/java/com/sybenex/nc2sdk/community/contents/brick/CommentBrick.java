/*
 * Wraps a comment together with the board alias and article id it belongs to. toHtml returns null,
 * so it yields no markup.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import com.sybenex.nc2sdk.api.Nc2Comment;

public class CommentBrick extends Brick {

    private Nc2Comment comment;
    private String boardAlias;
    /**
     * Stays 0 unless the three-argument constructor or setArticleId assigns it.
     */
    private long articleId;

    public CommentBrick(String boardAlias, long articleId,  Nc2Comment comment) {
        this.boardAlias = boardAlias;
        this.articleId = articleId;
        this.comment =comment;
    }
    /**
     * Leaves boardAlias null and articleId 0 until the setters are called.
     */
    public CommentBrick(Nc2Comment comment) {
        this.comment =comment;
    }
    public void setBoardAlias(String boardAlias){this.boardAlias = boardAlias;}
    public void setArticleId(long articleId){this.articleId =articleId;}
    public String getBoardAlias(){return  boardAlias;}
    public long getArticleId(){return  articleId;}
    public String toHtml(){return null;}
    public Nc2Comment getComment(){return comment;}
    public void setComment(Nc2Comment comment){ this.comment = comment;}
}
