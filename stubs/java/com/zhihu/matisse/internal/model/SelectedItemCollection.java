package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse's SelectedItemCollection: the picked items, kept in order and saved to /
 * restored from a Bundle ("state_selection", "state_collection_type"); getDataWithBundle gives
 * the selection as a Bundle; toggle and checkLabel are the picker grid's and preview's check
 * mark.
 */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 1;
    public static final int COLLECTION_VIDEO = 2;
    public static final int COLLECTION_MIXED = 3;

    private final Context context;
    private Set<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            items = new LinkedHashSet<>();
            return;
        }
        List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
        items = saved == null ? new LinkedHashSet<>() : new LinkedHashSet<>(saved);
        collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public void overwrite(ArrayList<Item> items, int collectionType) {
        this.items = items == null ? new LinkedHashSet<>() : new LinkedHashSet<>(items);
        this.collectionType = this.items.isEmpty() ? COLLECTION_UNDEFINED : collectionType;
    }

    public boolean add(Item item) {
        boolean added = items.add(item);
        if (added) {
            refineCollectionType();
        }
        return added;
    }

    public boolean remove(Item item) {
        boolean removed = items.remove(item);
        if (removed) {
            refineCollectionType();
        }
        return removed;
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(PathUtils.getPath(context, item.getContentUri()));
        }
        return paths;
    }

    public int count() {
        return items.size();
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    /** 1-based position of the item in the selection, 0 when it is not selected. */
    public int checkedNumOf(Item item) {
        return new ArrayList<>(items).indexOf(item) + 1;
    }

    /**
     * The check mark's tap: unchecks a checked item, else checks it when acceptable. An item
     * that is not is left out, its cause shown through the context; then this returns false.
     */
    public boolean toggle(Context context, Item item) {
        if (isSelected(item)) {
            remove(item);
            return true;
        }
        IncapableCause cause = isAcceptable(item);
        if (cause != null) {
            IncapableCause.handleCause(context, cause);
            return false;
        }
        add(item);
        return true;
    }

    /**
     * The check mark's text for the item (null for none): an empty circle when unchecked, else
     * its number when countable, else a tick.
     */
    public String checkLabel(Item item) {
        int number = item == null ? 0 : checkedNumOf(item);
        return number == 0 ? "\u25CB"
                : SelectionSpec.getInstance().countable ? String.valueOf(number) : "\u2713";
    }

    /** Why the item can't be added now, or null when it can. */
    public IncapableCause isAcceptable(Item item) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (items.size() >= spec.maxSelectable) {
            return new IncapableCause(0, "You can only select up to " + spec.maxSelectable + " media files");
        }
        if ((item.isImage() && (collectionType == COLLECTION_VIDEO || collectionType == COLLECTION_MIXED))
                || (item.isVideo() && (collectionType == COLLECTION_IMAGE || collectionType == COLLECTION_MIXED))) {
            return new IncapableCause(0, "Can't select images and videos at the same time");
        }
        if (spec.filters != null) {
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(context, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    private void refineCollectionType() {
        boolean images = false;
        boolean videos = false;
        for (Item item : items) {
            images |= item.isImage();
            videos |= item.isVideo();
        }
        collectionType = images && videos ? COLLECTION_MIXED : images ? COLLECTION_IMAGE
                : videos ? COLLECTION_VIDEO : COLLECTION_UNDEFINED;
    }
}
