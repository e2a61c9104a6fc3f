package com.extras.b.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row of the row adapter (com.extras.b.a.a_2): shows the row's data.
 */
public abstract class a_2<T> extends RecyclerView.ViewHolder {
    public a_2(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(int position, T data);
}
