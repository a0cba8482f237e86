package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.Set;

/**
 * Stand-in for Matisse's Filter: a rule the picker asks before it selects an item; null
 * accepts the item.
 */
public abstract class Filter {
    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);

    /**
     * Whether the item is of any of constraintTypes(): reads the resolver's type once and, only
     * when no type matches it, the file path once (PathUtils.getPath).
     */
    protected boolean needFiltering(Context context, Item item) {
        Uri uri = item.getContentUri();
        String type = context.getContentResolver().getType(uri);
        Set<MimeType> types = constraintTypes();
        for (MimeType mimeType : types) {
            if (mimeType.matchesType(type)) {
                return true;
            }
        }
        String path = PathUtils.getPath(context, uri);
        for (MimeType mimeType : types) {
            if (mimeType.matchesPath(path)) {
                return true;
            }
        }
        return false;
    }
}
