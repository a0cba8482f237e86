/*
 * Shows a mixed list in one RecyclerView. Builder collects configs in registration order plus an
 * optional initial list. The constructor indexes each config under every layout id it declares.
 * For each position, configOf picks the config by class, that config chooses a layout id as view
 * type, onCreateViewHolder inflates that id and asks the indexed config for a holder, and binding
 * goes back through configOf.
 */
package com.vellatra.sq.adapters.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of several classes: each item is shown by the first registered config
 * whose class it is an instance of.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Order matters: an item matching several configs, say a subclass and its parent, is handled
     * by whichever was registered first.
     */
    private final List<ItemAdapterConfig> configs;
    // layout id (the view type) -> the config that uses it
    private final SparseArray<ItemAdapterConfig> configByType = new SparseArray<>();
    private List<Object> items;

    MultiTypeAdapter(List<ItemAdapterConfig> configs, List<?> items) {
        this.configs = configs;
        for (ItemAdapterConfig config : configs) {
            for (int layoutId : config.getLayoutIds()) {
                // When two configs declare the same layout id, the later one replaces the earlier
                // here, so holders for that type come from the later config.
                configByType.put(layoutId, config);
            }
        }
        // A null initial list becomes an empty mutable list, so the add methods work before
        // withItems is called.
        this.items = items == null ? new ArrayList<>() : (List<Object>) items;
    }

    /**
     * Shows this list in place of the current one; the list itself is kept, not copied.
     */
    public void withItems(List<?> items) {
        this.items = (List<Object>) items;
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The start index is taken before addAll. For example, with 10 items, adding 5 notifies the
     * range starting at 10 with 5 entries, that is positions 10 to 14.
     */
    public void addItems(List<?> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    private ItemAdapterConfig configOf(Object item) {
        for (ItemAdapterConfig config : configs) {
            if (config.handles(item)) {
                return config;
            }
        }
        // An item of an unregistered class fails here, first during getItemViewType, instead of
        // being shown with a wrong layout.
        throw new IllegalStateException("No config registered for " + item.getClass());
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return configOf(item).getViewType(position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The view type is the layout id, so it is inflated directly, and the config that declared
        // that id builds the holder.
        return configByType.get(viewType).createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The config is looked up again by the item's class, so it matches the one that picked the
        // view type as long as the item at this position has not changed.
        configOf(item).bindViewHolder(holder, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ListAdapterFactory {
        public static Builder builder() {
            return new Builder();
        }
    }

    public static class Builder {
        private final List<ItemAdapterConfig> configs = new ArrayList<>();
        private List<?> items;

        public Builder register(ItemAdapterConfig config) {
            configs.add(config);
            return this;
        }

        public Builder withItems(List<?> items) {
            this.items = items;
            return this;
        }

        public MultiTypeAdapter build() {
            return new MultiTypeAdapter(configs, items);
        }
    }
}
