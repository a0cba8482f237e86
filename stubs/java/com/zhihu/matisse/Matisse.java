package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse's entry point (com.zhihu.matisse, not served by any registry here):
 * from(...).choose(...) starts the picker options, and the result readers take the picker's
 * result intent apart.
 */
public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra("extra_result_selection");
    }

    public static boolean obtainOriginalState(Intent data) {
        return data.getBooleanExtra("extra_result_original_enable", false);
    }
}
