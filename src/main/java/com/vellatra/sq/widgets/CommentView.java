/*
 * Comment input bar made of an edit box, a send button, an add-image button and a horizontal strip
 * of picked media. The strip shows rounded thumbnails with delete icons and 1-based position
 * labels. Thumbnail clicks pass from ImgVideoHolder through the private OnItemListener to the
 * public OnCommentListener, and a delete also removes the Uri from the adapter's list. Send checks
 * login and non-blank text before handing the text and the current Uri list to the listener. The
 * caller, this view and the adapter all share the same Uri list object.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.others.transformations.RoundedCornersTransformation;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends ConstraintLayout {
    private RecyclerView mRecyclerView;
    private EditText mEtContent;
    private ImageView mIvAddImage;
    private Button mBtnSend;
    private CommentImgVideoAdapter mAdapter;
    private OnCommentListener mOnCommentViewListener;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself with attach set to true, so the findViewById calls in
        // initView search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_comment_tool, this, true);
        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mEtContent = findViewById(R.id.et_content);
        mIvAddImage = findViewById(R.id.iv_add_image);
        mBtnSend = findViewById(R.id.btn_send);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        // mOnItemListener is set by a field initializer, which runs right after super() and before
        // the rest of the constructor body, so it is already assigned here.
        mAdapter = new CommentImgVideoAdapter(mOnItemListener);
        mRecyclerView.setAdapter(mAdapter);

        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets a toast and the login screen instead of a send.
                if (!UserSession.getInstance().isLoggedIn()) {
                    ToastUtils.showToast("请先登录");
                    LoginActivity.start(v.getContext());
                    return;
                }

                String content = mEtContent.getText().toString();
                // The blank check uses the trimmed text, but the untrimmed text is what gets sent,
                // so "  hi " passes and is sent with its spaces.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showToast("请输入评论内容");
                    return;
                }
                // Passes the adapter's live list, not a copy.
                mOnCommentViewListener.onCommentSend(v, content, mAdapter.getUriList());
            }
        });
    }

    public void setHint(String hint) {
        mEtContent.setHint(hint);
    }

    public void setUriList(List<Uri> list) {
        mAdapter.setUriList(list);
        // An empty list hides the thumbnail strip entirely.
        mRecyclerView.setVisibility(list.size() == 0 ? GONE : VISIBLE);
    }

    public List<Uri> getUriList() {
        // Returns the same list object the adapter reads, not a copy.
        return mAdapter.uriList;
    }

    public CharSequence getHint() {
        return mEtContent.getHint();
    }

    public void setText(CharSequence text) {
        mEtContent.setText(text);
    }

    public void clear() {
        setText("");
        // A fresh list replaces the old one, so a list obtained earlier from getUriList keeps its
        // items.
        setUriList(new ArrayList<>());
    }

    public void setOnSelectImageListener(OnClickListener listener) {
        mIvAddImage.setOnClickListener(listener);
    }

    /**
     * Forwards holder clicks to the public listener, using adapter positions read at click time.
     */
    private OnItemListener mOnItemListener = new OnItemListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (mOnCommentViewListener != null) {
                mOnCommentViewListener.onItemClick(v, position);
            }
        }

        @Override
        public void onItemDelete(View v, int position) {
            // The outer listener is called before the removal, so while it runs, position still
            // names the Uri being deleted.
            if (mOnCommentViewListener != null) {
                mOnCommentViewListener.onItemDelete(v, position);
            }
            // The removal happens even when no outer listener is set.
            mAdapter.removeUriAt(position);
        }
    };

    public void setOnCommentClickListener(OnCommentListener listener) {
        mOnCommentViewListener = listener;
    }

    public interface OnCommentListener {
        void onCommentSend(View v, String text, List<Uri> uriList);

        void onItemClick(View v, int position);

        void onItemDelete(View v, int position);
    }


    interface OnItemListener {
        void onItemClick(View v, int position);

        void onItemDelete(View v, int position);
    }

    /**
     * Keeps a Uri list and binds each entry to one ImgVideoHolder; every view type uses the same
     * item layout.
     */
    static class CommentImgVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Uri> uriList = new ArrayList<>();
        private OnItemListener itemListener;
        private int roundRadius;

        public CommentImgVideoAdapter(OnItemListener listener) {
            itemListener = listener;
            // The corner radius is 5dp converted to pixels once, through the application context.
            roundRadius = AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 5f);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImgVideoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImgVideoHolder((ImgVideoHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return uriList.size();
        }

        public void setUriList(List<Uri> list) {
            // Stores the caller's list itself, so a later removeUriAt removes from that same list
            // object.
            this.uriList = list;
            notifyDataSetChanged();
        }

        public List<Uri> getUriList() {
            return uriList;
        }

        public void removeUriAt(int position) {
            // remove(int) removes by index, and the full notify rebinds every row so the position
            // labels after the removed item are renumbered.
            uriList.remove(position);
            notifyDataSetChanged();
        }

        public ImgVideoHolder createImgVideoHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_comment_image_0, parent, false);
            return new ImgVideoHolder(layout, itemListener);
        }

        public void bindImgVideoHolder(ImgVideoHolder holder, int position) {
            Uri uri = uriList.get(position);
            // The image is center-cropped first, then its corners are rounded, so the rounding
            // applies to the cropped bitmap.
            MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(
                    roundRadius, 0));
            Glide.with(holder.itemView)
                    .load(uri)
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(holder.mIvCover);

            // Integer addition runs before string concatenation, so position 0 shows "1", not
            // "01".
            holder.mTvPosition.setText(position + 1 + "");
        }

        static class ImgVideoHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_cover) ImageView mIvCover;
            @BindView(R.id.iv_delete) ImageView mIvDelete;
            @BindView(R.id.tv_position) TextView mTvPosition;

            /**
             * With a null listener, the cover and delete icons get no click handlers.
             */
            ImgVideoHolder(View layout, OnItemListener listener) {
                super(layout);
                ButterKnife.bind(this, layout);
                if (listener != null) {
                    mIvCover.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, so it stays correct after
                            // earlier items have been removed.
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    });
                    mIvDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemDelete(v, getAdapterPosition());
                        }
                    });
                }
            }
        }
    }
}
