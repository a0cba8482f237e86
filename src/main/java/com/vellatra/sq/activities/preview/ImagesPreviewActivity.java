/*
 * Pages through a post's pictures full screen. start passes the list and the tapped index as
 * intent extras and animates the new screen out of the tapped view's bounds. onCreate feeds the
 * list to a ViewPager whose adapter builds one ImageView per page on demand. The same list also
 * gives the total in the "n/total" indicator, which both the page listener and the initial setup
 * refresh.
 */
package com.vellatra.sq.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.data.models.PostChildren;

import java.util.ArrayList;

/**
 * The pictures of a post, one page each, opened at the tapped one and growing out of its view; a
 * tap on a picture closes the screen.
 */
public class ImagesPreviewActivity extends BaseActivity {

    public static void start(Context context, ArrayList<PostChildren> images, View view, int position) {
        Intent intent = new Intent(context, ImagesPreviewActivity.class);
        intent.putParcelableArrayListExtra("extra_images", images);
        intent.putExtra("extra_position", position);
        // The scale-up starts from the rectangle at (0, 0) of the tapped view, sized to the whole
        // view, so the preview appears to grow out of the thumbnail.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        ContextCompat.startActivity(context, intent, options.toBundle());
    }

    private ArrayList<PostChildren> images;
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_preview);

        // This list backs both the adapter's page count and the indicator's total, so the two
        // always agree.
        images = getIntent().getParcelableArrayListExtra("extra_images");
        tvIndicator = findViewById(R.id.tv_indicator);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int position = getIntent().getIntExtra("extra_position", 0);
        // false jumps straight to the page without a scroll animation. When position is 0 the
        // pager is already there and no page-selected callback comes, so the indicator is also set
        // directly below.
        viewPager.setCurrentItem(position, false);
        showIndicator(position);
    }

    /**
     * The index is 0-based and the label 1-based. For example, the third of five pictures
     * (position 2) shows "3/5".
     */
    private void showIndicator(int position) {
        tvIndicator.setText((position + 1) + "/" + images.size());
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a plain identity
            // check is enough.
            return view == object;
        }

        /**
         * Each page is a fresh ImageView that fills the pager. It fits the whole picture inside it
         * and closes the screen when tapped.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(imageView).load(images.get(position).getUrl()).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned, so removing it detaches
            // the page the pager no longer keeps.
            container.removeView((View) object);
        }
    }
}
