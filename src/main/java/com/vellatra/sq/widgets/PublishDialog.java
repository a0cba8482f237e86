/*
 * Shows a non-cancelable uploading dialog. Once its view exists, the dialog turns each picked
 * media path into a file uri and calls ContentRepository.createPostWithMedia with the text and
 * category from its arguments. On success the result becomes a go Post, the dialog dismisses
 * itself and the listener gets the post. On failure an error toast shows and the dialog dismisses
 * without calling the listener. showPublish fills the arguments that onViewCreated reads back.
 */
package com.vellatra.sq.widgets;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.google.gson.Gson;
import com.vellatra.sq.R;
import com.vellatra.sq.data.models.go.Category;
import com.vellatra.sq.data.models.go.Post;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.util.SharedPrefsHelper;
import com.vellatra.sq.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Uploads the picked media and creates the post under the category, showing its progress until
 * the server answers; then tells the PublishListener.
 */
public class PublishDialog extends DialogFragment {
    private PublishListener publishListener;
    /**
     * Held from onViewCreated to onDestroy; disposing it stops a late answer from reaching a
     * dismissed dialog or its listener.
     */
    private Disposable disposable;

    public void showPublish(FragmentManager fm, ArrayList<BaseMedia> medias, String content, Category category) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_medias", medias);
        args.putString("extra_content", content);
        args.putParcelable("extra_category", category);
        setArguments(args);
        // Back presses and outside taps no longer close it, so it stays until one of the two
        // callbacks dismisses it.
        setCancelable(false);
        show(fm, PublishDialog.class.getSimpleName());
    }

    public void setPublishListener(PublishListener listener) {
        publishListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        TextView tvLoading = view.findViewById(R.id.tvLoading);
        tvLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(R.string.uploading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<BaseMedia> medias = getArguments().getParcelableArrayList("extra_medias");
        String content = getArguments().getString("extra_content");
        // Must not be null, because its id and name are read for the call below.
        Category category = getArguments().getParcelable("extra_category");
        List<Uri> uris = new ArrayList<>();
        // A null list leaves uris empty instead of failing.
        if (medias != null) {
            for (BaseMedia media : medias) {
                uris.add(Uri.fromFile(new File(media.getPath())));
            }
        }
        disposable = ContentRepository.createPostWithMedia(content, category.getId(), category.getName(), uris)
                .subscribe(new Consumer<com.vellatra.sq.data.models.Post>() {
                    @Override
                    public void accept(com.vellatra.sq.data.models.Post created) throws Exception {
                        // The created post in the shape the go models read.
                        Gson gson = SharedPrefsHelper.getInstance().getGson();
                        // The JSON round trip copies fields whose serialized names match between
                        // the two Post classes; fields without a match keep their defaults.
                        Post post = gson.fromJson(gson.toJson(created), Post.class);
                        // Allows the dismiss when the answer arrives after the host saved its
                        // state, where a plain dismiss() would throw.
                        dismissAllowingStateLoss();
                        if (publishListener != null) {
                            publishListener.onPublished(post);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never created, so no request was made.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
