/*
 * Callbacks an adapter implements to remove an item or move one between positions.
 */
package com.sybenex.nc2sdk.editor;

/**
 * Adapter for ItemTouchHelper
 *
 */
public interface ItemTouchHelperAdapter {
	void onItemDismiss(int position);

	boolean onItemMove(int fromPosition, int toPosition);
}
