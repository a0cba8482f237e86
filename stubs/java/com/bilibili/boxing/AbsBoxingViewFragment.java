package com.bilibili.boxing;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Boxing's AbsBoxingViewFragment, the base of a picker screen: once its view is
 * made it calls startLoading; loadMedias reads the config's images (JPEG and PNG, GIF too if
 * asked) or videos from MediaStore, newest first, off the main thread and hands them to
 * showMedia on it; onFinish hands the picked media to the finish listener in a result intent
 * (Boxing.getResult reads it).
 */
public abstract class AbsBoxingViewFragment extends Fragment {
    private BoxingConfig pickerConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
    private Boxing.OnBoxingFinishListener onFinishListener;

    public final AbsBoxingViewFragment setPickerConfig(BoxingConfig config) {
        pickerConfig = config;
        return this;
    }

    public final int getMaxCount() {
        return pickerConfig.getMaxCount();
    }

    void setOnFinishListener(Boxing.OnBoxingFinishListener listener) {
        onFinishListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoading();
    }

    public abstract void startLoading();

    public final void loadMedias() {
        ContentResolver resolver = requireContext().getContentResolver();
        BoxingConfig config = pickerConfig;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<BaseMedia> medias = query(resolver, config);
            main.post(() -> {
                if (isAdded()) {
                    // The whole query arrives in this one call, so allCount here always equals
                    // medias.size(); Boxing itself loads MediaStore page by page, passes the total
                    // number of matches as allCount and fetches further pages later.
                    showMedia(medias, medias.size());
                }
            });
        }).start();
    }

    private static List<BaseMedia> query(ContentResolver resolver, BoxingConfig config) {
        boolean video = config.getMode() == BoxingConfig.Mode.VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = video
                ? new String[]{"_id", "_data", "_size"}
                : new String[]{"_id", "_data", "_size", "width", "height"};
        String selection = video ? null : config.isNeedGif() ? "mime_type IN (?,?,?)" : "mime_type IN (?,?)";
        String[] args = video ? null : config.isNeedGif()
                ? new String[]{"image/jpeg", "image/png", "image/gif"} : new String[]{"image/jpeg", "image/png"};
        List<BaseMedia> medias = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, projection, selection, args, "date_modified DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                long size = cursor.getLong(2);
                medias.add(video ? new VideoMedia(id, path, size)
                        : new ImageMedia(id, path, size, cursor.getInt(3), cursor.getInt(4)));
            }
        }
        return medias;
    }

    /** The media loaded by loadMedias, allCount of them. */
    public void showMedia(List<BaseMedia> medias, int allCount) {
    }

    public final void onFinish(List<BaseMedia> medias) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, new ArrayList<>(medias));
        if (onFinishListener != null) {
            onFinishListener.onBoxingFinish(intent, medias);
        }
    }
}
