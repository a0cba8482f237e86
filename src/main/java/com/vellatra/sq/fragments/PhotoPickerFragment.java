/*
 * Shows the device's media in a three-column grid and keeps the user's selection, which
 * getSelectedMedia hands out. The boxing base class drives loading. startLoading checks the
 * storage read permission and either loads or asks for it, onRequestPermissionsResult loads once
 * the permission is granted, and showMedia replaces the list behind the grid. Taps go through
 * toggle, which edits selectedMedia within getMaxCount() and redraws only the tapped cell.
 */
package com.vellatra.sq.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The picker page PhotoPickerActivity shows for one filter ("album" or "video"): the media its
 * config asks for, in a grid; a tap selects or unselects an item, up to getMaxCount().
 */
public class PhotoPickerFragment extends AbsBoxingViewFragment {
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private final List<BaseMedia> medias = new ArrayList<>();
    /**
     * The selection is matched by equality through contains, remove and retainAll, so it depends
     * on how BaseMedia defines equals.
     */
    private final ArrayList<BaseMedia> selectedMedia = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * The filter is kept in the arguments bundle under extra_filter, so it survives the fragment
     * being recreated.
     */
    public static PhotoPickerFragment create(String filter) {
        Bundle args = new Bundle();
        args.putString("extra_filter", filter);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ArrayList<BaseMedia> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_post_grid_image, parent, false);
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // position indexes medias directly, so medias is changed only together with a
                // notify call, as in toggle and showMedia.
                BaseMedia media = medias.get(position);
                Glide.with(holder.itemView)
                        .load(media.getPath())
                        .apply(RequestOptions.centerCropTransform())
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_image));
                holder.itemView.findViewById(R.id.icon_play)
                        .setVisibility(media instanceof VideoMedia ? View.VISIBLE : View.GONE);
                // A selected item is tinted.
                ((FrameLayout) holder.itemView).setForeground(selectedMedia.contains(media)
                        ? new ColorDrawable(0x66E04F5F) : null);
                // The position is read at click time rather than at bind time, because the holder
                // may have moved since binding. It can be NO_POSITION while the adapter is
                // updating.
                holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return medias.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        BaseMedia media = medias.get(position);
        // Unselecting always succeeds, but adding is refused once the selection is full. For
        // example, with a limit of 9 the tenth tap only shows the toast and nothing is redrawn.
        if (selectedMedia.contains(media)) {
            selectedMedia.remove(media);
        } else if (selectedMedia.size() < getMaxCount()) {
            selectedMedia.add(media);
        } else {
            ToastUtils.showToast("最多选择" + getMaxCount() + "个");
            return;
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void startLoading() {
        if (EasyPermissions.hasPermissions(requireContext(), PERMS)) {
            loadMedias();
        } else {
            // 123 is the request code that onRequestPermissionsResult checks before loading.
            EasyPermissions.requestPermissions(this, "选择图片需要读存储权限", 123, PERMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which matches the single permission in PERMS. A
        // denial or an empty result leaves the grid empty.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedias();
        }
    }

    @Override
    public void showMedia(List<BaseMedia> loaded, int allCount) {
        medias.clear();
        medias.addAll(loaded);
        // Drops selected items that are not in the new list, so the selection only holds items the
        // grid can show.
        selectedMedia.retainAll(loaded);
        adapter.notifyDataSetChanged();
    }
}
