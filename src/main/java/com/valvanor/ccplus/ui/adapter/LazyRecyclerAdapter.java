/*
 * A RecyclerView adapter base. It keeps its items in a list, inflates the single layout for each
 * holder whatever the view type, and hands binding to the subclass's getView(holder, position).
 * setItems replaces the data and appendItems adds to it. Both call notifyDataSetChanged, so every
 * visible row is rebound.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView form of LazyBaseAdapter: one item layout, rows bound through a caching
 * ViewHolder.
 */
public abstract class LazyRecyclerAdapter<T> extends RecyclerView.Adapter<LazyRecyclerAdapter.ViewHolder> {
    protected Context context;
    protected List<T> list;

    public LazyRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public LazyRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one. Any other list is kept by reference and changed in
        // place.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public abstract int getLayoutId();

    public abstract View getView(ViewHolder holder, int position);

    public void setItems(List<T> items) {
        // A null argument clears the list.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        // Null adds nothing but still notifies.
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout.
        return new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The View that getView returns is ignored. Binding happens through the holder's cached
        // views.
        getView(holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
