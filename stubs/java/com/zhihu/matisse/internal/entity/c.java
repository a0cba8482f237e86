package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse's SelectionSpec (minified "c"), the picker options shared by the picker
 * screens. Fields the app reads keep its letters: d theme, e orientation, k capture,
 * l capture strategy, q set up by a choose(...) chain, r selection listener, s original-size
 * option, t original size limit in MB, u original-size listener.
 */
public final class c {
    private static final c INSTANCE = new c();

    public Set<MimeType> mimeTypeSet;
    public int d;
    public int e = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean countable;
    public int maxSelectable = 1;
    public List<Filter> filters;
    public boolean k;
    public CaptureStrategy l;
    public int spanCount = 3;
    public ImageEngine imageEngine;
    public boolean q;
    public OnSelectedListener r;
    public boolean s;
    public int t = Integer.MAX_VALUE;
    public OnCheckedListener u;

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    public static c cleanInstance() {
        c spec = INSTANCE;
        spec.mimeTypeSet = null;
        spec.d = 0;
        spec.e = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        spec.countable = false;
        spec.maxSelectable = 1;
        spec.filters = null;
        spec.k = false;
        spec.l = null;
        spec.spanCount = 3;
        spec.imageEngine = null;
        spec.q = true;
        spec.r = null;
        spec.s = false;
        spec.t = Integer.MAX_VALUE;
        spec.u = null;
        return spec;
    }

    /** singleSelectionModeEnabled */
    public boolean c() {
        return !countable && maxSelectable == 1;
    }

    /** needOrientationRestriction */
    public boolean d() {
        return e != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean onlyShowImages() {
        return mimeTypeSet != null && MimeType.ofImage().containsAll(mimeTypeSet);
    }

    public boolean onlyShowVideos() {
        return mimeTypeSet != null && MimeType.ofVideo().containsAll(mimeTypeSet);
    }

    /** The MediaStore (Files table) selection for the media kinds this picker shows. */
    public String mediaSelection() {
        String kinds = onlyShowImages() ? "media_type=1" : onlyShowVideos() ? "media_type=3"
                : "(media_type=1 OR media_type=3)";
        return kinds + " AND _size>0";
    }

    /** Where a captured photo goes: the FileProvider authority that shares it. */
    public static final class CaptureStrategy {
        public final boolean isPublic;
        public final String authority;

        public CaptureStrategy(boolean isPublic, String authority) {
            this.isPublic = isPublic;
            this.authority = authority;
        }
    }

    public interface OnSelectedListener {
        void a(List<Uri> uriList, List<String> pathList);
    }

    public interface OnCheckedListener {
        void a(boolean isChecked);
    }
}
