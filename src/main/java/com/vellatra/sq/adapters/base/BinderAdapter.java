package com.vellatra.sq.adapters.base;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterBuilder2 put together from item binders.
 */
public class BinderAdapter extends AdapterBuilder2 {

    BinderAdapter(List<ItemAdapterConfig> configs, List<?> items) {
        super(configs, items);
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final List<ItemAdapterConfig> binders = new ArrayList<>();
        private List<?> items;

        public Builder withItemAdapter(BaseItemBinder binder) {
            binders.add(binder);
            return this;
        }

        public Builder withItems(List<?> items) {
            this.items = items;
            return this;
        }

        public BinderAdapter build() {
            return new BinderAdapter(binders, items);
        }
    }
}
