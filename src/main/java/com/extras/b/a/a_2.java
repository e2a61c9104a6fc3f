package com.extras.b.a;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter: a list of rows, each holding its data and view type; a row's holder is bound to its
 * data through onBindView.
 */
public abstract class a_2<T> extends RecyclerView.Adapter<com.extras.b.a.a.a_2> {
    private final List<a_3<? extends T>> rows = new ArrayList<>();

    /**
     * One row: its data and its view type.
     */
    public static class a_3<D> {
        private final D data;
        private final int type;

        a_3(D data, int type) {
            this.data = data;
            this.type = type;
        }

        public static <D> a_3<D> a(D data, int type) {
            return new a_3<>(data, type);
        }

        public D a() {
            return data;
        }
    }

    public List<a_3<? extends T>> getRows() {
        return rows;
    }

    public void addRow(a_3<? extends T> row) {
        rows.add(row);
    }

    public void addRow(int position, a_3<? extends T> row) {
        rows.add(position, row);
    }

    public void remove(int position) {
        rows.remove(position);
    }

    public void remove(a_3<?> row) {
        rows.remove(row);
    }

    public void clear() {
        rows.clear();
    }

    public T getItem(int position) {
        return rows.get(position).a();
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
    public void onBindViewHolder(com.extras.b.a.a.a_2 holder, int position) {
        holder.onBindView(position, getItem(position));
    }
}
