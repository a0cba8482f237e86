/*
 * Loads tag categories through ContentRepository and feeds them to a ViewPager that a TabLayout
 * mirrors. StateView shows a loading view, then swaps to the content or to the retry view,
 * depending on whether the subscription delivers a list or an error. The subscription is
 * registered with BaseActivity, so it is disposed together with the activity.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.nukc.stateview.StateView;
import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.fragments.topic.TopicSquareItemFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Topic square screen: one tab per tag returned by ContentRepository.getTagCategories(), with a retry view
 * if loading fails.
 */
public class TopicSquareActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_create)
    TextView mTvCreate;
    @BindView(R.id.layout_toolbar)
    LinearLayout mLayoutToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private StateView stateView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopicSquareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_square);
        ButterKnife.bind(this);

        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.setDarkStatusIcon(this);
        StatusBarUtils.applyStatusBarPadding(this, mLayoutToolbar);

        // The overlay must exist before loadTags runs, since loadTags calls showLoading on it
        // first.
        stateView = StateView.inject(this, true);
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadTags();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateTagActivity.start(v.getContext());
            }
        });

        loadTags();
    }

    /**
     * Each call, whether first or retry, subscribes anew and adds another disposable; a successful
     * result replaces the pager's adapter rather than appending tabs.
     */
    private void loadTags() {
        stateView.showLoading();
        addDisposable(ContentRepository.getTagCategories().subscribe(new Consumer<List<Tag>>() {
            @Override
            public void accept(List<Tag> tags) throws Exception {
                showTags(tags);
            }

            public void showTags(List<Tag> tags) throws Exception {
                stateView.showContent();
                mViewPager.setAdapter(new TagPagerAdapter(getSupportFragmentManager(), tags));
                // Keeps every tag page alive once created, so swiping back does not rebuild a
                // fragment. With a single tag the value is 0 and with none it is -1; ViewPager
                // raises both to its default of 1.
                mViewPager.setOffscreenPageLimit(tags.size() - 1);
                // Runs after the adapter is set, so the tabs are built from its count and page
                // titles.
                mTabLayout.setupWithViewPager(mViewPager);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showLoadError(throwable);
            }

            public void showLoadError(Throwable e) throws Exception {
                stateView.showRetry();
            }
        }));
    }

    /**
     * Indexes the tags list directly, so position n maps to tags.get(n) for both the fragment's id
     * and the tab title; the list is held by reference, not copied.
     */
    static class TagPagerAdapter extends FragmentPagerAdapter {
        private List<Tag> tags;

        public TagPagerAdapter(FragmentManager fm, List<Tag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public Fragment getItem(int position) {
            return TopicSquareItemFragment.newInstance(tags.get(position).getId());
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
