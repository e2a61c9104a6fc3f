/*
 * PlusAdapter.postDelayedClick schedules this Runnable. When it runs, it hands the captured item
 * to openItemLink, which tracks the event and sends the item's link.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.PlusResult.PlusItem;

final class PlusMenuDelayedRunnable implements Runnable {
	private final PlusItem menuItem;

	private PlusMenuDelayedRunnable(PlusItem menuItem) {
		this.menuItem = menuItem;
	}

	public static Runnable create(PlusItem menuItem) {
		return new PlusMenuDelayedRunnable(menuItem);
	}

	@Override public void run() {
		PlusFragment.PlusAdapter.openItemLink(menuItem);
	}
}
