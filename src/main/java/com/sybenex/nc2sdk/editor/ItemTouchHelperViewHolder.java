package com.sybenex.nc2sdk.editor;

/**
 * Interface notifying the use of clear/selected states of the ViewHolder for {@link ItemTouchHelperAdapter}.
 *
 */
public interface ItemTouchHelperViewHolder {
	/**
	 * Called when the item's active state should be cleared.
	 */
	void onItemClear();

	/**
	 * Called when an item is selected for being moved or swiped.
	 */
	void onItemSelected();
}
