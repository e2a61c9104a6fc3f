package com.extras.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row of the row adapter (RowAdapter): shows the row's data.
 */
public abstract class RowViewHolder<T> extends RecyclerView.ViewHolder {
    public RowViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(int position, T data);
}
