/*
 * Keeps the rows in items and hands the adapter callbacks to delegates. getItemViewType reads the
 * type from items that extend ViewRenderType. onCreateViewHolder asks the subclass for a delegate
 * of that type and stores it in the Holder, and onBindViewHolder gives each item to that holder's
 * delegate. A row tap reaches the delegate first and then the optional listener. refreshAddItems
 * and addItems replace or extend the list, and each redraws the whole list.
 */
package com.brimetia.qidu.view.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by VHDelegateImpl delegates, one per view type.
 */
public abstract class BaseListViewAdapter<T> extends RecyclerView.Adapter<BaseListViewAdapter.Holder<T>> {

    /**
     * A list item that names the view type it is drawn with.
     */
    public static class ViewRenderType {
        /**
         * This defaults to 0, the same type that items which are not ViewRenderType receive.
         */
        private int viewRenderType;

        public int getViewRenderType() {
            return viewRenderType;
        }

        public void setViewRenderType(int viewRenderType) {
            this.viewRenderType = viewRenderType;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object model, int position);
    }

    public static class Holder<T> extends RecyclerView.ViewHolder {
        /**
         * Each holder keeps the delegate it was created with, so one delegate serves one row view
         * and may keep that row's views in fields.
         */
        public final VHDelegateImpl<T> delegate;

        public Holder(VHDelegateImpl<T> delegate, View itemView) {
            super(itemView);
            this.delegate = delegate;
        }
    }

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public abstract VHDelegateImpl<T> createVHDelegate(int viewType);

    /**
     * This is the live list, not a copy. A caller who changes it directly must call notify itself.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * A null list empties the adapter and still redraws it.
     */
    public void refreshAddItems(List<? extends T> list) {
        items.clear();
        addItems(list);
    }

    public void addItems(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        return item instanceof ViewRenderType ? ((ViewRenderType) item).getViewRenderType() : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VHDelegateImpl<T> delegate = createVHDelegate(viewType);
        Holder<T> holder = new Holder<>(delegate, delegate.createView(parent));
        // Set before initView, so a delegate that handles its own row taps replaces it.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because the holder is reused for other items. When
            // the holder has no adapter position, for example after its item was removed, the tap
            // is dropped.
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            T item = items.get(position);
            delegate.onItemClick(v, item, position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, item, position);
            }
        });
        // initView runs once per holder, after the row's click listener is set, never per bind.
        delegate.initView(holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
        holder.delegate.onBindVH(items.get(position), position);
    }
}
