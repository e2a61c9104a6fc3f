/*
 * Text block whose contents toHtml inserts into a text-typed div. tempContents and the isEmpty
 * flag are kept apart from contents and do not affect toHtml.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import android.text.TextWatcher;

/**
 * data-contents-type="text" <div data-contents-type="text">asdf</div>
 */
public class TextBrick extends Brick {
    private static final String html = "<div data-contents-type=\"text\">%s</div>";

    public String contents = "";
    public String tempContents;
    public TextWatcher textWatcher;
    /**
     * Holds whatever was last given to setEmpty or assigned directly; no method here derives it
     * from contents.
     */
    public boolean isEmpty;

    public TextBrick(String contents) {
        this.contents = contents;
    }

    /**
     * Leaves contents as the empty string, so toHtml then yields an empty div.
     */
    public TextBrick(boolean isEditMode) {
        super(isEditMode);
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public TextBrick setContents(String contents) {
        this.contents = contents;
        return this;
    }

    public String getContents() {
        return contents;
    }

    public String getTempContents() {
        return tempContents;
    }

    public TextBrick setTempContents(String tmp) {
        tempContents = tmp;
        return this;
    }

    @Override
    public String toHtml() {
        // contents goes in unescaped, so any markup in it passes through; a null value prints as
        // the text null.
        return String.format(html, contents);
    }

    @Override
    public String toString() {
        return "TextBrick{" +
                "contents='" + contents + '\'' +
                ", tempContents='" + tempContents + '\'' +
                '}';
    }
}
