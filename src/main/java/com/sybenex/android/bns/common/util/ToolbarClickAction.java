/*
 * Routes a throttled toolbar click back into ToolbarWrapper.handleClick, carrying the target view,
 * the animation resource and the caller's action. The wrapper can then animate, log and run the
 * action in that order. Instances come only from create, because the constructor is private.
 */
package com.sybenex.android.bns.common.util;

import android.view.View;

import com.sybenex.android.bns.reactive.RxUtils;

final class ToolbarClickAction implements RxUtils.ClickAction {
    private final View targetView;
    private final RxUtils.ClickAction action;
    private final int animResId;
    private final ToolbarWrapper toolbar;

    private ToolbarClickAction(ToolbarWrapper toolbar, View targetView, int animResId, RxUtils.ClickAction action) {
        this.toolbar = toolbar;
        this.targetView = targetView;
        this.animResId = animResId;
        this.action = action;
    }

    public static RxUtils.ClickAction create(ToolbarWrapper toolbar, View targetView, int animResId, RxUtils.ClickAction action) {
        return new ToolbarClickAction(toolbar, targetView, animResId, action);
    }

    @Override
    public void onClick() {
        // The caller's action runs only inside handleClick, after the animation starts and the
        // click is logged.
        toolbar.handleClick(targetView, animResId, action);
    }
}
