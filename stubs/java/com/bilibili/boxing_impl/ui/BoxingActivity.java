/*
 * onCreate reads the config from the intent, falling back to multi-image, and reuses the fragment
 * found by its tag after a recreation or adds a new one. It then hands the fragment the config and
 * makes the activity its finish listener. In the fragment, startLoading calls loadMedias and
 * showMedia replaces the grid's list. With a count of one, a tap goes straight to onFinish;
 * otherwise taps toggle a checked list numbered in tap order, and OK passes a copy of it.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Boxing's BoxingActivity (boxing_impl): a picker screen for the config in its
 * intent, a grid of the MediaStore media; with one to pick a tap picks it, otherwise taps
 * check up to the config's count and "OK" picks them. Answers RESULT_OK with the picked media.
 */
public class BoxingActivity extends AppCompatActivity implements Boxing.OnBoxingFinishListener {
    private static final String TAG = "BoxingViewFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxingConfig config = getIntent().getParcelableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }
        BoxingViewFragment fragment = (BoxingViewFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new BoxingViewFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG).commit();
        }
        fragment.setPickerConfig(config);
        Boxing.of(config).setupFragment(fragment, this);
    }

    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static class BoxingViewFragment extends AbsBoxingViewFragment {
        private final List<BaseMedia> medias = new ArrayList<>();
        private final List<BaseMedia> selected = new ArrayList<>();
        private BaseAdapter adapter;
        private TextView okButton;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            int cell = getResources().getDisplayMetrics().widthPixels / 3;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GridView grid = new GridView(context);
            grid.setNumColumns(3);
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return medias.size();
                }

                @Override
                public Object getItem(int position) {
                    return medias.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    FrameLayout view = (FrameLayout) convertView;
                    if (view == null) {
                        view = new FrameLayout(context);
                        view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                        ImageView image = new ImageView(context);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.addView(image, new FrameLayout.LayoutParams(cell, cell));
                        TextView check = new TextView(context);
                        check.setTextColor(Color.WHITE);
                        view.addView(check, new FrameLayout.LayoutParams(cell / 3, cell / 3, Gravity.END | Gravity.TOP));
                    }
                    BaseMedia media = medias.get(position);
                    ImageView image = (ImageView) view.getChildAt(0);
                    Glide.with(image).load(new File(media.getPath())).centerCrop().into(image);
                    int number = selected.indexOf(media) + 1;
                    ((TextView) view.getChildAt(1)).setText(number == 0 ? "" : String.valueOf(number));
                    return view;
                }
            };
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, view, position, id) -> onMediaClick(medias.get(position)));
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            okButton = new TextView(context);
            okButton.setGravity(Gravity.CENTER);
            okButton.setPadding(0, cell / 8, 0, cell / 8);
            okButton.setOnClickListener(v -> onFinish(new ArrayList<>(selected)));
            root.addView(okButton);
            updateOk();
            return root;
        }

        private void onMediaClick(BaseMedia media) {
            if (getMaxCount() == 1) {
                onFinish(Collections.singletonList(media));
                return;
            }
            if (!selected.remove(media) && selected.size() < getMaxCount()) {
                selected.add(media);
            }
            adapter.notifyDataSetChanged();
            updateOk();
        }

        private void updateOk() {
            okButton.setText("OK (" + selected.size() + "/" + getMaxCount() + ")");
            okButton.setEnabled(!selected.isEmpty());
        }

        @Override
        public void startLoading() {
            loadMedias();
        }

        @Override
        public void showMedia(List<BaseMedia> loaded, int allCount) {
            medias.clear();
            medias.addAll(loaded);
            adapter.notifyDataSetChanged();
        }
    }
}
