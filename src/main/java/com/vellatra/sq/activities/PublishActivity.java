/*
 * Lets the user write a post, pick a tag and up to nine photos or videos, then uploads the post
 * and closes. Picks come back through onActivityResult, which stores the selected items, the album
 * and the original flag, and hands content URIs to SelectAdapter. The adapter's add, cover and
 * delete taps come back through itemListener. onSend checks the tag and text, shows a
 * non-cancelable loading dialog and subscribes to the upload; dismissing the dialog clears that
 * subscription. finish always returns RESULT_OK with the tab position the activity was started
 * with.
 */
package com.vellatra.sq.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.NewPostEvent;
import com.vellatra.sq.others.GlideImageLoader;
import com.vellatra.sq.others.VideoDurationFilter;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.GridSpacingItemDecoration;
import com.vellatra.sq.widgets.LoadingDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;

import io.reactivex.functions.Consumer;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishActivity extends BaseActivity {

  private static final String EXTRA_TAB_POSITION = "extra_tab_position";
  private static final String STATE_SELECTION = "state_selection";
  private static final String STATE_COLLECTION_TYPE = "state_collection_type";
  /**
   * This is the window in which a second back press during upload cancels it; see the key listener
   * in onSend.
   */
  private static final long TWO_CLICK_EXIT_DURATION = 2000; // ms

  /**
   * Deletes remove from this list at the same position as from the adapter's URI list, so the two
   * must line up index for index.
   */
  private ArrayList<Item> selectedItems;
  private Album selectedAlbum;
  private boolean originalEnabled;
  @BindView(R.id.tv_send) TextView mTvSend;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.tv_tag) TextView mTvTag;
  @BindView(R.id.et_content) EditText mEtContent;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  private SelectAdapter adapter;
  private int tabPosition;
  private Tag selectedTag;
  private LoadingDialog loadingDialog;
  /**
   * The press time starts at 0, so the first back press is always more than 2000 ms after it and
   * only shows the warning.
   */
  private long lastBackPressTime;

  private ItemActionListener itemListener = new ItemActionListener() {
    @Override
    public void onAddClick(View view, int position) {
      // Without read access to storage the picker is not opened; permission is requested instead
      // with request code 123.
      String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
      if (EasyPermissions.hasPermissions(PublishActivity.this, perms)) {
        // The chain sets the Matisse selection options: all media types, four columns, the video
        // duration filter, at most nine picks, the theme and Glide loading. The intent below then
        // opens the picker with request code 60, which onActivityResult matches.
        Matisse.from(PublishActivity.this)
            .choose(MimeType.ofAll())
            .spanCount(4)
            .addFilter(new VideoDurationFilter())
            .maxSelectable(9)
            .theme(R.style.AppTheme_PhotoSelect)
            .imageEngine(new GlideImageLoader());
        Intent intent = new Intent(PublishActivity.this, MatisseActivity.class);
        startActivityForResult(intent, 60);
      } else {
        EasyPermissions.requestPermissions(PublishActivity.this, "选择图片视频需要存储权限",
            123, perms);
      }
    }

    @Override
    public void onDeleteClick(View view, int position) {
      // Both lists are shortened at the same position, so later positions still point to the same
      // media in each.
      adapter.removeItem(position);
      selectedItems.remove(position);
    }

    @Override
    public void onCoverClick(View view, int position) {
      // The preview gets the current selection, the tapped item and the album. Its result returns
      // with request code 23.
      Bundle args = new Bundle();
      args.putParcelableArrayList(STATE_SELECTION, selectedItems);
      args.putInt(STATE_COLLECTION_TYPE, 3);
      Intent intent = new Intent(PublishActivity.this, AlbumPreviewActivity.class);
      intent.putExtra("extra_album", selectedAlbum);
      intent.putExtra("extra_item", selectedItems.get(position));
      intent.putExtra("extra_default_bundle", args);
      intent.putExtra("extra_result_original_enable", originalEnabled);
      startActivityForResult(intent, 23);
    }
  };

  /**
   * The activity is started for a result with request code 12, and the caller gets the tab
   * position back through finish.
   */
  public static void start(Activity context, int tabPosition) {
    Intent intent = new Intent(context, PublishActivity.class);
    intent.putExtra(EXTRA_TAB_POSITION, tabPosition);
    context.startActivityForResult(intent, 12);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_publish);
    ButterKnife.bind(this);

    setSupportActionBar(mToolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
    StatusBarUtils.setTranslucentStatus(this, 0f);
    StatusBarUtils.applyStatusBarPadding(this, mToolbar);
    StatusBarUtils.setDarkStatusIcon(this);

    tabPosition = getIntent().getIntExtra(EXTRA_TAB_POSITION, 0);
    mTvTag.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        TagsActivity.start(PublishActivity.this);
      }
    });

    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, AppUtils.dpToPx(this, 3.0F),
        false));
    adapter = new SelectAdapter(itemListener);
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * Every exit returns RESULT_OK with the original tab position, including back and a cancelled
   * upload, so the caller can restore its tab whether or not a post was made.
   */
  @Override public void finish() {
    Intent data = new Intent();
    data.putExtra(EXTRA_TAB_POSITION, tabPosition);
    setResult(RESULT_OK, data);
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored, which keeps the previous selection and tag.
    if (resultCode == RESULT_OK) {
      // Result code 90 carries the chosen tag, whose name replaces the label text.
      if (requestCode == 90) {
        this.selectedTag = data.getParcelableExtra("extra_tag");
        mTvTag.setText(selectedTag.getName());
      } else if (requestCode == 60) {
        // The picker result replaces the whole selection rather than adding to it, and setUris
        // redraws the grid from the new URIs.
        selectedItems = data.getParcelableArrayListExtra(STATE_SELECTION);
        originalEnabled = Matisse.obtainOriginalState(data);
        selectedAlbum = data.getParcelableExtra("extra_album");
        List<Uri> uris = Matisse.obtainResult(data);
        adapter.setUris(uris);
      } else if (requestCode == 23) {
        // The preview returns its edited selection in a bundle. The grid URIs are rebuilt from
        // each item's content URI, and a null list leaves only the add cell.
        Bundle bundle = data.getBundleExtra("extra_result_bundle");
        selectedItems = bundle.getParcelableArrayList(STATE_SELECTION);
        originalEnabled = Matisse.obtainOriginalState(data);
        List<Uri> uris = new ArrayList<>();
        if (null != selectedItems) {
          for (Item item : selectedItems) {
            uris.add(item.getContentUri());
          }
        }
        adapter.setUris(uris);
      }
    }
  }

  @OnClick(R.id.tv_send)
  public void onSend() {
    // Both checks run before any dialog appears. Whitespace-only text counts as empty, but the
    // untrimmed text is what gets sent.
    if (selectedTag == null) {
      ToastUtils.showToast("请选择话题");
      return;
    }
    String content = mEtContent.getText().toString();
    if (TextUtils.isEmpty(content.trim())) {
      ToastUtils.showToast("请输入内容");
      return;
    }

    // The dialog and its listeners are built once and reused for later sends.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog.Builder(this)
          .create();
      // Any dismissal disposes every subscription the activity holds, whether it follows success,
      // failure or cancel.
      loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          getDisposables().clear();//一键取消订阅发帖
        }
      });
      //拦截返回事件
      loadingDialog.setCancelable(false);
      // Example: a back press at time T shows the warning and stores T. A second press before
      // T+2000 cancels the dialog, which drops the upload through the dismiss listener, and then
      // finishes. A press at T+2500 only warns again. Only key-up is handled, so each press counts
      // once.
      loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
              && loadingDialog != null && loadingDialog.isShowing()) {
            long now = new Date().getTime();
            if (now - lastBackPressTime > TWO_CLICK_EXIT_DURATION) {
              ToastUtils.showToastRes(R.string.two_click_exit_publish);
              lastBackPressTime = now;
              return true;
            } else {
              dialog.cancel();

              finish();
              return true;
            }
          }
          return false;
        }
      });
    }
    loadingDialog.show();

    // adapter.uris is read directly, so the upload uses the grid's media after any deletions.
    addDisposable(ContentRepository.createPostWithMedia(content, selectedTag.getId(),
        selectedTag.getName(), adapter.uris).subscribe(new Consumer<Post>() {
      @Override
      public void accept(Post post) throws Exception {
        // On success the new post is announced on RxBus before closing. On failure the activity
        // stays open with its text and media for another try.
        loadingDialog.dismiss();
        RxBus.post(new NewPostEvent(post));
        finish();
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable error) throws Exception {
        loadingDialog.dismiss();
        ToastUtils.showError(error);
      }
    }));
  }

  /**
   * The grid of chosen media shows one cover cell per URI and, while there are fewer than nine, a
   * trailing add cell.
   */
  static class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Uri> uris = new ArrayList<>();

    private ItemActionListener listener;

    public SelectAdapter(ItemActionListener listener) {
      this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Type 1 is returned only for the add cell, and every other position gets a cover cell.
      if (viewType == 1) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_select_add, parent, false);
        return new AddHolder(view, listener);
      } else {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_select_cover, parent, false);
        return new CoverHolder(view, listener);
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The add cell needs no binding. Cover positions are always below uris.size() because the
      // add cell is last.
      if (holder instanceof CoverHolder) {
        Uri uri = uris.get(position);
        Glide.with(holder.itemView)
            .load(uri)
            .apply(RequestOptions.centerCropTransform())
            .into(((CoverHolder) holder).mIvCover);
      }
    }

    @Override public int getItemCount() {
      // Example: 0 URIs gives 1 cell (add only), and 4 gives 5 cells with position 4 as the add
      // cell. 9 or more gives exactly 9 cells with no add cell, so a tenth URI would never be
      // shown.
      if (uris.size() >= 9) {
        return 9;
      } else {
        return uris.size() + 1;
      }
    }

    @Override public int getItemViewType(int position) {
      if (uris.size() >= 9) {
        return super.getItemViewType(position);
      } else {
        if (position == getItemCount() - 1) {
          return 1;
        } else {
          return super.getItemViewType(position);
        }
      }
    }

    /**
     * The list is kept rather than copied, so later removeItem calls change the caller's list too.
     */
    public void setUris(List<Uri> uris) {
      this.uris = uris;
      notifyDataSetChanged();
    }

    public void removeItem(int position) {
      uris.remove(position);
      notifyItemRemoved(position);
    }

    static class AddHolder extends RecyclerView.ViewHolder {
      public AddHolder(View itemView, final ItemActionListener listener) {
        super(itemView);
        if (listener != null) {
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              listener.onAddClick(v, getAdapterPosition());
            }
          });
        }
      }
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.iv_cover) ImageView mIvCover;
      @BindView(R.id.iv_delete) ImageView mIvDelete;

      CoverHolder(View itemView, final ItemActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if (listener != null) {
          mIvCover.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              listener.onCoverClick(v, getAdapterPosition());
            }
          });
          mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // A second tap on a cell already removed reports NO_POSITION and deletes nothing.
              if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onDeleteClick(v, getAdapterPosition());
              }
            }
          });
        }
      }
    }
  }

  //与item的交互
  interface ItemActionListener {
    void onAddClick(View view, int position);

    void onCoverClick(View view, int position);

    void onDeleteClick(View view, int position);
  }
}
