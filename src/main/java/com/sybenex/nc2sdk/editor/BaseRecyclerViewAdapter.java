/*
 * Base adapter that reports row taps: every bind installs a click listener on the row, so
 * subclasses overriding onBindViewHolder must call super for their rows to report taps.
 */
package com.sybenex.nc2sdk.editor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the pickers' adapters: reports a tap on a row to its OnItemClickListener.
 */
abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, so a row that has moved since
            // binding reports where it is now.
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION comes back while a removed or changed row awaits layout; such a tap, or
            // one with no listener set, is dropped.
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, adapterPosition, getItemId(adapterPosition));
            }
        });
    }
}
