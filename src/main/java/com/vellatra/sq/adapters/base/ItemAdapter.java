package com.vellatra.sq.adapters.base;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterBuilder2 put together from item binders.
 */
public class ItemAdapter extends AdapterBuilder2 {

    ItemAdapter(List<ItemAdapterConfig> configs, List<?> items) {
        super(configs, items);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<ItemAdapterConfig> binders = new ArrayList<>();
        private List<?> items;

        public Builder addItemBinder(BaseItemBinder binder) {
            binders.add(binder);
            return this;
        }

        public Builder setItems(List<?> items) {
            this.items = items;
            return this;
        }

        public ItemAdapter build() {
            return new ItemAdapter(binders, items);
        }
    }
}
