/*
 * Base RecyclerView adapter that requests focus on an optional contents view each time a row is
 * bound. Subclasses must call super.onBindViewHolder to keep this behaviour.
 */
package com.sybenex.nc2sdk.community;

import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

public abstract class Nc2RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    ViewGroup contentsView;

    public Nc2RecyclerAdapter(ViewGroup contentsView) {
        this.contentsView = contentsView;
    }

    public Nc2RecyclerAdapter() {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The view may be left null by the no-argument constructor, and then the focus request is
        // skipped.
        if(contentsView != null)
            contentsView.requestFocus();
    }

    public void setContentsView(ViewGroup contentsView) {
        this.contentsView = contentsView;
    }
}
