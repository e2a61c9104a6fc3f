/*
 * Wraps a PlusItem as an RxUtils.ClickAction. When clicked, it passes the item to
 * PlusAdapter.postDelayedClick, which schedules the link to open 50 ms later.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.PlusResult.PlusItem;
import com.sybenex.android.bns.reactive.RxUtils;

final class PlusMenuClickAction implements RxUtils.ClickAction {
	private final PlusItem menuItem;

	private PlusMenuClickAction(PlusItem menuItem) {
		this.menuItem = menuItem;
	}

	public static RxUtils.ClickAction create(PlusItem menuItem) {
		return new PlusMenuClickAction(menuItem);
	}

	@Override public void onClick() {
		PlusFragment.PlusAdapter.postDelayedClick(menuItem);
	}
}
