package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.c;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for Matisse's SelectionCreator: each call of the chain sets the shared picker
 * options (internal.entity.c); forResult starts the app's own picker activity.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    private final c spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec = c.cleanInstance();
        spec.mimeTypeSet = mimeTypes;
    }

    /** spanCount */
    public SelectionCreator c(int spanCount) {
        spec.spanCount = spanCount;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.d = themeId;
        return this;
    }

    public SelectionCreator a(int themeId) {
        return theme(themeId);
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator a(boolean countable) {
        return countable(countable);
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator b(int maxSelectable) {
        return maxSelectable(maxSelectable);
    }

    public SelectionCreator addFilter(Filter filter) {
        if (spec.filters == null) {
            spec.filters = new ArrayList<>();
        }
        spec.filters.add(filter);
        return this;
    }

    public SelectionCreator a(Filter filter) {
        return addFilter(filter);
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator a(ImageEngine imageEngine) {
        return imageEngine(imageEngine);
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent().setClassName(matisse.activity,
                "com.vellatra.sq.activities.preview.MatisseActivity");
        matisse.activity.startActivityForResult(intent, requestCode);
    }

    public void d(int requestCode) {
        forResult(requestCode);
    }
}
