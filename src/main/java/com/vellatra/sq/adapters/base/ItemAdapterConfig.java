package com.vellatra.sq.adapters.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How MultiTypeAdapter shows the items of one class: the layouts it may use, which one an item
 * takes (the view type is that layout id), and its holder.
 */
public abstract class ItemAdapterConfig<T, VH extends RecyclerView.ViewHolder> {
    private final Class<?> clazz;

    public ItemAdapterConfig(Class<?> clazz) {
        this.clazz = clazz;
    }

    boolean handles(Object item) {
        return clazz.isInstance(item);
    }

    public abstract int[] getLayoutIds();

    public abstract VH createViewHolder(View itemView, int viewType);

    public abstract int getViewType(int adapterPosition, T data);

    public abstract void bindViewHolder(VH holder, T data);
}
