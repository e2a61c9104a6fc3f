/*
 * A RecyclerView adapter over an ordered list of rows, each pairing a data item with a view type.
 * getItemViewType reads the row's type, and onBindViewHolder passes the row's data to the holder's
 * onBindView. The add, remove and clear methods change only the list and do not notify the
 * RecyclerView themselves.
 */
package com.extras.widget.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter: a list of rows, each holding its data and view type; a row's holder is bound to its
 * data through onBindView.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowViewHolder> {
    /**
     * getRows returns this list as it is, so changes made through it show up in the adapter.
     */
    private final List<Row<? extends T>> rows = new ArrayList<>();

    /**
     * One row: its data and its view type.
     */
    public static class Row<D> {
        private final D data;
        private final int type;

        Row(D data, int type) {
            this.data = data;
            this.type = type;
        }

        public static <D> Row<D> create(D data, int type) {
            return new Row<>(data, type);
        }

        public D getData() {
            return data;
        }
    }

    public List<Row<? extends T>> getRows() {
        return rows;
    }

    public void addRow(Row<? extends T> row) {
        rows.add(row);
    }

    public void addRow(int position, Row<? extends T> row) {
        // Inserts before the row now at position; an index greater than the size throws.
        rows.add(position, row);
    }

    public void remove(int position) {
        rows.remove(position);
    }

    /**
     * Removes the first matching row; Row does not override equals, so matching is by identity.
     */
    public void remove(Row<?> row) {
        rows.remove(row);
    }

    public void clear() {
        rows.clear();
    }

    public T getItem(int position) {
        return rows.get(position).getData();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.onBindView(position, getItem(position));
    }
}
