/*
 * Narrows ItemAdapterConfig to classes shown with a single layout. Subclasses supply one layout
 * id, a holder factory and a bind step, and the final overrides route MultiTypeAdapter's calls to
 * them.
 */
package com.vellatra.sq.adapters.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The items of one class shown with one layout.
 */
public abstract class BaseItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemAdapterConfig<T, VH> {

    public BaseItemBinder(Class<?> clazz) {
        super(clazz);
    }

    public abstract int getLayoutId();

    public abstract VH createHolder(View itemView);

    public abstract void bindHolder(VH holder, T data);

    @Override
    public final int[] getLayoutIds() {
        return new int[]{getLayoutId()};
    }

    @Override
    public final VH createViewHolder(View itemView, int viewType) {
        return createHolder(itemView);
    }

    /**
     * The view type is the layout id itself, which is how MultiTypeAdapter finds this config again
     * in configByType and inflates the layout.
     */
    @Override
    public final int getViewType(int adapterPosition, T data) {
        return getLayoutId();
    }

    @Override
    public final void bindViewHolder(VH holder, T data) {
        bindHolder(holder, data);
    }
}
