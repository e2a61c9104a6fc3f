/*
 * Abstract base for content blocks: subclasses supply toHtml, while the base carries an edit-mode
 * flag, false by default, and an attached view.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import android.view.View;

public abstract class Brick {
    protected boolean isEditMode = false;
    protected View view;

    public Brick() {}

    public Brick(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public abstract String toHtml();

    public View getView() {
        return view;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Brick setView(View view) {
        this.view = view;
        return this;
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    public boolean isEditMode() {
        return this.isEditMode;
    }
}
