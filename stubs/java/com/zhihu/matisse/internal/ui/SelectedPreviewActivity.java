package com.zhihu.matisse.internal.ui;

import android.os.Bundle;

/**
 * Stand-in for Matisse's SelectedPreviewActivity: previews the current selection (given in
 * "extra_default_bundle").
 */
public class SelectedPreviewActivity extends BasePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            setItems(selectedCollection.asList(), 0);
        }
    }
}
