package com.zhihu.matisse.internal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Matisse stand-in (its BasePreviewActivity): pages through items full size, lets
 * the user check and uncheck them, and answers RESULT_OK with the selection in
 * "extra_result_bundle", "extra_result_apply" (left by apply rather than back) and
 * "extra_result_original_enable".
 */
public class BasePreviewActivity extends AppCompatActivity {
    protected final SelectedItemCollection selectedCollection =
            new SelectedItemCollection(this);
    private final List<Item> items = new ArrayList<>();
    /**
     * Only carried from the intent or saved state into the result: this stub has no original-size
     * toggle, unlike Matisse's preview, which shows one when originalable is set.
     */
    private boolean originalEnable;
    private ViewPager pager;
    private TextView checkView;
    private TextView applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (!spec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            selectedCollection.onCreate(getIntent().getBundleExtra("extra_default_bundle"));
            originalEnable = getIntent().getBooleanExtra("extra_result_original_enable", false);
        } else {
            selectedCollection.onCreate(savedInstanceState);
            originalEnable = savedInstanceState.getBoolean("checkState");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bar);
        TextView back = addButton(bar, "Back");
        checkView = addButton(bar, "");
        applyButton = addButton(bar, "");
        setContentView(root);

        back.setOnClickListener(v -> onBackPressed());
        applyButton.setOnClickListener(v -> {
            sendBackResult(true);
            finish();
        });
        // Unlike Matisse's preview, a check change here never calls the spec's onSelectedListener;
        // only the check label and apply button are refreshed.
        checkView.setOnClickListener(v -> toggleCurrent());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCheck();
            }
        });
        updateCheck();
    }

    private TextView addButton(LinearLayout bar, String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Shows these items, starting at the given one. */
    protected void setItems(List<Item> list, int current) {
        items.clear();
        items.addAll(list);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every item, video included, is shown as a still image; Matisse's preview adds a
                // play button for videos, which this stub lacks.
                ImageView image = new ImageView(container.getContext());
                Item item = items.get(position);
                if (SelectionSpec.getInstance().imageEngine != null) {
                    if (item.isGif()) {
                        SelectionSpec.getInstance().imageEngine.loadGifImage(container.getContext(), metrics.widthPixels,
                                metrics.heightPixels, image, item.getContentUri());
                    } else {
                        SelectionSpec.getInstance().imageEngine.loadImage(container.getContext(), metrics.widthPixels,
                                metrics.heightPixels, image, item.getContentUri());
                    }
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(current, 0), false);
        updateCheck();
    }

    private void toggleCurrent() {
        if (items.isEmpty()) {
            return;
        }
        if (selectedCollection.toggle(this, items.get(pager.getCurrentItem()))) {
            updateCheck();
        }
    }

    private void updateCheck() {
        Item current = items.isEmpty() ? null : items.get(pager.getCurrentItem());
        checkView.setText(selectedCollection.checkLabel(current));
        int count = selectedCollection.count();
        applyButton.setText(count == 0 ? "Apply" : "Apply (" + count + ")");
        applyButton.setEnabled(count > 0);
    }

    private void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectedCollection.getDataWithBundle());
        intent.putExtra("extra_result_apply", apply);
        intent.putExtra("extra_result_original_enable", originalEnable);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        sendBackResult(false);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        selectedCollection.onSaveInstanceState(outState);
        outState.putBoolean("checkState", originalEnable);
        super.onSaveInstanceState(outState);
    }
}
