/*
 * Bottom dialog for writing a comment or a reply with up to nine picked images or videos, sent
 * through RemoteRepository. showComment or showReply stores the target and reply ids. The send
 * button checks login and text, shows a loading dialog and subscribes to the create call. On
 * success it clears the input, notifies the listener, posts an RxBus CommentEvent and dismisses.
 * Picked media arrive in onActivityResult from the picker (request 60) or the preview screen
 * (request 23), and both replace the adapter's Uri list, while selectedItems, album and
 * originalEnabled are kept so the preview can reopen on the same selection.
 */
package com.vellatra.sq.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.models.go.Comment;
import com.vellatra.sq.events.CommentEvent;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.others.GlideImageLoader;
import com.vellatra.sq.others.VideoDurationFilter;
import com.vellatra.sq.others.transformations.RoundedCornersTransformation;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.MentionTextUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends DialogFragment {
    private EditText contentEdit;
    private RecyclerView recyclerView;
    private ImageView avatarView;
    private TextView sendView;

    private OnCommentSentListener commentListener;
    private String targetId;
    private CompositeDisposable disposables;

    /**
     * Set to true only by showReply; it routes sendComment to the reply request.
     */
    private boolean isReply = false;
    /**
     * Used as the edit hint and, in one reply case, as a prefix of the sent text.
     */
    private CharSequence hint;
    private int replyId;
    private int originalId;
    private CommentImgVideoAdapter imageAdapter;

    /**
     * Picker items that match the adapter's Uris. They reopen the preview and map a deleted Uri
     * back to its picker item.
     */
    private ArrayList<Item> selectedItems;
    private boolean originalEnabled;
    private Album album;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before content is added to the window, and onCreateView runs
        // before the DialogFragment sets its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        contentEdit = view.findViewById(R.id.et_content);
        avatarView = view.findViewById(R.id.iv_avatar);
        sendView = view.findViewById(R.id.tv_send);
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
        //让软键盘弹上来
        contentEdit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentEdit, 0);
            }
        });

        // A horizontal strip shows the picked media thumbnails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new CommentImgVideoAdapter(imageListener);
        recyclerView.setAdapter(imageAdapter);

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs read storage permission. Without it, permission is requested
                // with code 123 and the rationale text instead.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    // The builder only sets the picker's selection settings (all mime types, 4
                    // columns, a video duration filter, at most 9 items). No forResult call
                    // follows, so the launch is the explicit intent to MatisseActivity below.
                    Matisse.from(getActivity())
                            .choose(MimeType.ofAll())
                            .spanCount(4)
                            .addFilter(new VideoDurationFilter())
                            .maxSelectable(9)
                            .theme(R.style.AppTheme_PhotoSelect)
                            .imageEngine(new GlideImageLoader());
                    Intent intent = new Intent(getContext(), MatisseActivity.class);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with code 60.
                    startActivityForResult(intent, 60);
                } else {
                    EasyPermissions.requestPermissions(CommentDialog.this, "保存图片需要存储权限", 123, perms);
                }
            }
        });
        MentionTextUtils.attach(contentEdit);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here, where the dialog window exists: full width, content
        // height, anchored at the bottom, with a 0.5 dim behind it.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Checks run in order: login first, then non-blank text. Whitespace-only input is rejected,
     * but the untrimmed text is what gets sent. The loading dialog is built once and reused on
     * later sends.
     */
    private void sendComment() {
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.showToast("请先登录");
            LoginActivity.start(getActivity());
            return;
        }
        final String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity())
                    .setMessage(R.string.uploading).create();
        }
        loadingDialog.show();

        Disposable disposable;
        if (isReply) {
            // When replyId equals originalId, the text is sent as typed. Otherwise the hint is
            // prepended; for example, a hint "Re: " and text "ok" send "Re: ok".
            String actualContent = replyId == originalId ? content : hint + content;
            disposable = RemoteRepository.createComment(actualContent, targetId, imageAdapter.getUris(), replyId, originalId)
                    .subscribe(new Consumer<Comment>() {
                        @Override
                        public void accept(Comment comment) throws Exception {
                            loadingDialog.dismiss();
                            contentEdit.setText("");
                            // An empty list clears the adapter and hides the media strip.
                            updateSelected(new ArrayList<>());
                            if (commentListener != null) {
                                commentListener.onCommentSent(comment);
                            }
                            // The reply path posts the two-argument event with true; the plain
                            // path posts the one-argument form.
                            RxBus.post(new CommentEvent(true, comment));
                            dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure only the loading dialog closes. The dialog, text and
                            // media stay, so sending can be tried again.
                            ToastUtils.showError(throwable);
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            disposable = RemoteRepository.createComment(0, content, targetId, imageAdapter.getUris())
                    .subscribe(new Consumer<Comment>() {
                        @Override
                        public void accept(Comment comment) throws Exception {
                            loadingDialog.dismiss();
                            contentEdit.setText("");
                            updateSelected(new ArrayList<>());
                            if (commentListener != null) {
                                commentListener.onCommentSent(comment);
                            }
                            RxBus.post(new CommentEvent(comment));
                            dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtils.showError(throwable);
                            loadingDialog.dismiss();
                        }
                    });
        }
        // Registered so that onDestroyView can dispose a pending request before its callbacks
        // touch views that are gone.
        addDisposable(disposable);
    }

    /**
     * show() only schedules the fragment transaction, so the fields set after it are still in
     * place before any send.
     */
    public void showReply(FragmentManager manager, String targetId, int replyId, int originalId) {
        show(manager, "comment");
        isReply = true;
        this.targetId = targetId;
        this.replyId = replyId;
        this.originalId = originalId;
    }

    /**
     * isReply is not changed here; a new instance starts with false.
     */
    public void showComment(FragmentManager manager, String targetId) {
        show(manager, "comment");
        this.targetId = targetId;
    }

    public void setOnCommentSentListener(OnCommentSentListener listener) {
        this.commentListener = listener;
    }

    /**
     * Must be set before onCreateView to appear as the edit hint. In the reply case above it is
     * also read at send time.
     */
    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    /**
     * The composite is cleared in onDestroyView and stays usable when the dialog is shown again.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            disposables.clear();
        }
        // The loading dialog is closed so it does not outlive the view, and dropped so the next
        // view builds a new one.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        // The listener is dropped with the view, so setOnCommentSentListener must be called again
        // before a later show.
        commentListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled pick or preview leaves the current
        // selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 60) {
                // Picker result: the selection, the original flag and the album are stored for a
                // later preview. The Uris come from Matisse.obtainResult.
                selectedItems = data.getParcelableArrayListExtra("state_selection");
                originalEnabled = Matisse.obtainOriginalState(data);
                album = data.getParcelableExtra("extra_album");
                updateSelected(Matisse.obtainResult(data));
            } else if (requestCode == 23) {
                // Preview result: the selection comes back inside a bundle and may have been
                // edited there, so the Uris are rebuilt from the items. A null selection yields an
                // empty list, which hides the strip.
                Bundle extras = data.getBundleExtra("extra_result_bundle");
                selectedItems = extras.getParcelableArrayList("state_selection");
                originalEnabled = Matisse.obtainOriginalState(data);
                List<Uri> uris = new ArrayList<>();
                if (selectedItems != null) {
                    for (Item item : selectedItems) {
                        uris.add(item.getContentUri());
                    }
                }
                updateSelected(uris);
            }
        }
    }

    private void updateSelected(List<Uri> uris) {
        // The list itself goes to the adapter, so later deletes remove from this same list.
        imageAdapter.setUris(uris);
        recyclerView.setVisibility(uris.size() == 0 ? View.GONE : View.VISIBLE);
    }

    public interface OnCommentSentListener {
        void onCommentSent(Comment comment);
    }

    /**
     * A field initializer, so it is ready before onCreateView passes it to the adapter.
     */
    private OnImageActionListener imageListener = new OnImageActionListener() {
        @Override
        public void onPreview(View view, int position) {
            if (position == RecyclerView.NO_POSITION) return;
            Intent intent;
            Bundle bundle;
            bundle = new Bundle();
            // The preview gets the last picked selection and album, and it is started with code 23
            // so that edits return through onActivityResult. The tapped item is looked up by the
            // same position as in the adapter.
            bundle.putParcelableArrayList("state_selection", selectedItems);
            bundle.putInt("state_collection_type", 3);

            intent = new Intent(getActivity(), AlbumPreviewActivity.class);
            intent.putExtra("extra_album", album);
            intent.putExtra("extra_item", selectedItems.get(position));
            intent.putExtra("extra_default_bundle", bundle);
            intent.putExtra("extra_result_original_enable", originalEnabled);
            //noinspection ConstantConditions
            startActivityForResult(intent, 23);
        }

        @Override
        public void onDelete(View view, int position) {
            if (position == RecyclerView.NO_POSITION) return;
            // Finds the picker item whose uri equals the tapped Uri. The loop keeps the last
            // match. The adapter entry is removed whether or not a match was found.
            final Uri target = imageAdapter.getUris().get(position);
            final int size = selectedItems.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                // In general the id element should be judged.
                // I use the path of the uri simply.
                if (selectedItems.get(i).uri.equals(target)) {
                    index = i;
                }
            }
            if (index >= 0) {
                selectedItems.remove(index);
            }
            // getUris returns the adapter's own list, so this removal also changes what
            // sendComment uploads.
            imageAdapter.removeAt(position);
        }
    };

    interface OnImageActionListener {
        void onPreview(View view, int position);

        void onDelete(View view, int position);
    }

    /**
     * Static adapter that owns its Uri list. It takes the 5dp corner radius from the application
     * context because no view context exists at construction.
     */
    static class CommentImgVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Uri> uris = new ArrayList<>();
        private OnImageActionListener listener;
        private int cornerRadius;

        public CommentImgVideoAdapter(OnImageActionListener listener) {
            this.listener = listener;
            this.cornerRadius = AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 5);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImgVideoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImgVideoHolder) holder, position);
        }

        @NonNull
        public ImgVideoHolder createImgVideoHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_comment_image_0, parent, false);
            return new ImgVideoHolder(view, listener);
        }


        /**
         * Each thumbnail is centre-cropped and then given rounded corners. The label is 1-based;
         * for example, index 0 shows "1".
         */
        public void bindHolder(ImgVideoHolder holder, int position) {
            Uri uri = uris.get(position);
            MultiTransformation<Bitmap> options =
                    new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornersTransformation(cornerRadius, 0));
            Glide.with(holder.itemView)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(options))
                    .into(holder.mIvCover);
            holder.mTvPosition.setText(String.valueOf(position + 1));
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }


        /**
         * The three views are filled by ButterKnife.bind through the matching ViewBinding class.
         */
        static class ImgVideoHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.iv_delete)
            ImageView mIvDelete;
            @BindView(R.id.tv_position)
            TextView mTvPosition;

            ImgVideoHolder(View view, final OnImageActionListener listener) {
                super(view);
                ButterKnife.bind(this, view);
                // Without a listener, the cover and delete views get no click handling.
                if (listener != null) {
                    mIvCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getAdapterPosition() returns NO_POSITION (-1) while the adapter is
                            // being updated; the listener ignores such a tap.
                            listener.onPreview(view, getAdapterPosition());
                        }
                    });

                    mIvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onDelete(view, getAdapterPosition());
                        }
                    });
                }
            }
        }

        /**
         * Keeps the given list rather than a copy, then redraws every row.
         */
        public void setUris(List<Uri> uris) {
            this.uris = uris;
            notifyDataSetChanged();
        }

        public List<Uri> getUris() {
            return uris;
        }

        /**
         * A full refresh renumbers every label. For example, removing the first of three items
         * turns the labels "2","3" into "1","2".
         */
        public void removeAt(int position) {
            uris.remove(position);
            notifyDataSetChanged();
        }
    }
}
