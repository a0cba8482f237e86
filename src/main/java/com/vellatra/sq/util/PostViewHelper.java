/*
 * Binds post card widgets. bindLikeCount and bindLikeCountCompat show the like count and set the
 * like icon and the dislike view's colour. bindVoteCount sets like and dislike icons and the like
 * text colour. setupImageGrid turns a RecyclerView into an image grid whose column count and
 * aspect ratio depend on how many images there are. Icons are always sized to the like view's text
 * size, and bounds are set before setCompoundDrawables because that method draws drawables with
 * the bounds they already carry.
 */
package com.vellatra.sq.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.adapters.PostGridImageAdapter;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;

public class PostViewHelper {

    /**
     * isUp picks the like icon: 1 uses the hover icon untinted, any other value uses the
     * tinted plain icon. isDown only colours the dislike view.
     */
    public static void bindLikeCount(TextView likeCountView, int isUp, int likeCount, TextView dislikeCountView, int isDown) {
        likeCountView.setText(String.valueOf(likeCount));
        Drawable likeDrawable;
        if (isUp == 1) {
            likeDrawable = likeCountView.getResources().getDrawable(R.drawable.ic_card_like_hover);
        } else {
            likeDrawable = likeCountView.getResources().getDrawable(R.drawable.ic_card_like);
            likeDrawable = DrawableUtils.tintWithColorRes(likeCountView.getContext(), likeDrawable, R.color.tertiary_text_light);
        }
        // The icon is a square as tall as the text size in pixels, so it lines up with the count.
        int drawableSize = (int) likeCountView.getTextSize();
        if (likeDrawable != null) {
            likeDrawable.setBounds(0, 0, drawableSize, drawableSize);
        }
        likeCountView.setCompoundDrawables(likeDrawable, null, null, null);
        if (isDown == 1) {
            dislikeCountView.setTextColor(likeCountView.getResources().getColor(R.color.colorPrimary));
        } else {
            dislikeCountView.setTextColor(likeCountView.getResources().getColor(R.color.tertiary_text_light));
        }
    }

    /**
     * Runs the same steps as bindLikeCount, with identical icon, tint and colour rules.
     */
    public static void bindLikeCountCompat(TextView likeCountView, int isUp, int likeCount, TextView dislikeCountView, int isDown) {
        likeCountView.setText(String.valueOf(likeCount));
        Drawable likeDrawable;
        if (isUp == 1) {
            likeDrawable = likeCountView.getResources().getDrawable(R.drawable.ic_card_like_hover);
        } else {
            likeDrawable = likeCountView.getResources().getDrawable(R.drawable.ic_card_like);
            likeDrawable = DrawableUtils.tintWithColorRes(likeCountView.getContext(), likeDrawable, R.color.tertiary_text_light);
        }
        int drawableSize = (int) likeCountView.getTextSize();
        if (likeDrawable != null) {
            likeDrawable.setBounds(0, 0, drawableSize, drawableSize);
        }
        likeCountView.setCompoundDrawables(likeDrawable, null, null, null);
        if (isDown == 1) {
            dislikeCountView.setTextColor(likeCountView.getResources().getColor(R.color.colorPrimary));
        } else {
            dislikeCountView.setTextColor(likeCountView.getResources().getColor(R.color.tertiary_text_light));
        }
    }

    /**
     * A value of 1 means the user has voted that way. Like uses a blue-tinted plain icon and blue
     * text; otherwise it uses the hover icon and secondary text colour.
     */
    public static void bindVoteCount(TextView tvLike, int isLiked, int likeCount, TextView tvDislike, int isDisliked) {
        tvLike.setText(String.valueOf(likeCount));
        int textAndIconColor;

        Drawable likeIcon = null;
        if (isLiked == 1) {
            textAndIconColor = tvLike.getResources().getColor(R.color.colorBlue);
            likeIcon = DrawableUtils.tintResource(tvLike.getContext(), R.drawable.ic_card_like, textAndIconColor);
        } else {
            textAndIconColor = tvLike.getResources().getColor(R.color.secondary_text_light);
            likeIcon = androidx.core.content.ContextCompat.getDrawable(tvLike.getContext(), R.drawable.ic_card_like_hover);
        }
        tvLike.setTextColor(textAndIconColor);
        int drawableSize = (int) tvLike.getTextSize();
        if (likeIcon != null) {
            likeIcon.setBounds(0, 0, drawableSize, drawableSize);
        }
        tvLike.setCompoundDrawables(likeIcon, null, null, null);
        Drawable dislikeIcon = null;
        if (isDisliked == 1) {
            // The colour variable is reused here only to tint the dislike icon. The dislike text
            // colour is never changed by this method.
            textAndIconColor = tvLike.getResources().getColor(R.color.colorRed);
            dislikeIcon = DrawableUtils.tintResource(tvLike.getContext(), R.drawable.ic_like_down, textAndIconColor);
        } else {
            dislikeIcon = androidx.core.content.ContextCompat.getDrawable(tvLike.getContext(), R.drawable.player_god_icon_dislike);
        }
        if (dislikeIcon != null) {
            dislikeIcon.setBounds(0, 0, drawableSize, drawableSize);
        }
        // The dislike icon sits on the right and reuses the size taken from tvLike's text.
        tvDislike.setCompoundDrawables(null, null, dislikeIcon, null);
    }

    public static void setupImageGrid(RecyclerView recyclerView,
                                      ArrayList<PostChildren> imageList, String size,
                                      boolean isPage, boolean reduceWidth, int reduceDp) {
        int imgCnt = imageList.size();
        if (imgCnt > 0) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setVisibility(View.VISIBLE);
            // show grid view
            int columnCnt = 3;
            // A page grid always uses 3 columns. Elsewhere, 1 or 2 images use that many columns, 4
            // images use 2, and 3 or 5 and more keep 3.
            if (isPage) {
                columnCnt = 3;
            } else {
                if (imgCnt < 3) {
                    columnCnt = imgCnt;
                } else if (imgCnt == 4) {
                    columnCnt = 2;
                }
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            // Ratio is chosen in this order. For a single image off the page it is 16:9. For 4
            // images off the page, or 7 or more anywhere, it is 1:1. For fewer than 4 images it is
            // 3:1, and otherwise 3:2. For example, 5 images give 3:2, and a page with 1 image
            // gives 3:1.
            if (imgCnt == 1 && !isPage) {
                params.dimensionRatio = "16:9";
            } else if ((imgCnt == 4 && !isPage) || imgCnt >= 7) {
                params.dimensionRatio = "1:1";
            } else if (imgCnt < 4) {
                params.dimensionRatio = "3:1";
            } else {
                params.dimensionRatio = "3:2";
            }
            recyclerView.setLayoutParams(params);
            // An existing layout manager is reused by changing its span count. This step assumes
            // the manager is a GridLayoutManager.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columnCnt));
            } else {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columnCnt);
            }
            // Only the decoration at index 0 is removed before a new one is added, so rebinding a
            // recycled view does not stack spacing.
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            int gridMargin = 3;
            // The spacing is 3 dp converted to pixels, with one span per column.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCnt, AppUtils.dpToPx(recyclerView.getContext(), gridMargin), false));
            // A new adapter is built on each bind, so the grid always shows this post's list.
            PostGridImageAdapter gridImageAdapter = new PostGridImageAdapter(imageList, size);
            gridImageAdapter.setUseThreeColumns(isPage);
            if (reduceWidth) {
                gridImageAdapter.reduceWidth(reduceDp);
            }
            recyclerView.setAdapter(gridImageAdapter);
        } else {
            // hide grid view
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
        }
    }
}
