/*
 * A ListView adapter base. It keeps its items in a list, inflates one layout per new row, and
 * stores a ViewHolder in the row's tag so recycled rows reuse it. Subclasses supply getLayoutId
 * and a getView(holder, position) that binds one row. setItems replaces the data and appendItems
 * adds to it, and both refresh the list.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout: subclasses name the layout and bind a row through its
 * ViewHolder, which caches the views it looks up.
 */
public abstract class LazyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public LazyBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public LazyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one. Any other list is kept by reference, not copied, so
        // later changes here also change the caller's list.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public abstract int getLayoutId();

    public abstract View getView(ViewHolder holder, int position);

    public void setItems(List<T> items) {
        // A null argument leaves the adapter empty.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        // A null argument adds nothing but still notifies.
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder. A recycled row gets its holder back
        // from the tag, so the tag must not be replaced elsewhere.
        if (convertView == null) {
            // Passing the parent with false sizes the row from the parent's layout params without
            // attaching it, because the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(holder, position);
    }

    public static class ViewHolder {
        public final View rootView;
        public final View itemView;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            // itemView is the same view as rootView and is kept under both names.
            this.itemView = rootView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            // Each id is looked up once per row and then served from the SparseArray. A miss is
            // stored as null and so is looked up again next time.
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
