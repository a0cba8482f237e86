/*
 * Shows the detail page of the Tag passed in extra "extra_tag": its cover, name and description in
 * a collapsing header, a follow button, and tabs of that tag's posts, one per title in
 * R.array.tab_topic_detail. onCreate sets up the toolbar and the scroll listener and reads the
 * tag, then bindData fills the views and the pager. The follow button sends a request and, on
 * success, flips the tag's local follow flag, relabels the button and posts
 * FollowedTagsChangedEvent on RxBus.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.FollowedTagsChangedEvent;
import com.vellatra.sq.fragments.PostListFragment;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TopicDetailActivity extends BaseActivity {

    @BindView(R.id.iv_background)
    ImageView mIvBackground;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_name_toolbar)
    TextView mTvNameToolbar;
    @BindView(R.id.iv_more_toolbar)
    ImageView mIvMoreToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_follow_tag)
    TextView mTvFollowTag;

    /**
     * The tag shown on this screen; if the intent carries no tag it is null, and bindData leaves
     * the screen unfilled.
     */
    private Tag mTag;

    /**
     * Passes the tag as a parcelable extra under "extra_tag", the key that onCreate reads.
     */
    public static void start(Context context, Tag tag) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("extra_tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        ButterKnife.bind(this);

        // The toolbar becomes the action bar with an empty title and an up arrow that acts as
        // back; the tag name is shown in mTvNameToolbar instead.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Show the toolbar title once the header is nearly collapsed
                boolean isHide = (mCollapsingToolbar.getHeight() + verticalOffset) <= (mToolbar.getHeight() * 2);
                mTvNameToolbar.setVisibility(isHide ? View.VISIBLE : View.GONE);
                mIvMoreToolbar.setVisibility(isHide ? View.VISIBLE : View.GONE);
                // Fade out the follow button as the header scrolls away
                float ratio = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                // Past 80% of the scroll range the button is hidden outright. E.g. with a range of
                // 450, an offset of -360 gives 0.8 and alpha 0.2, while -400 gives about 0.89,
                // raised to 1, so alpha 0.
                ratio = ratio > 0.8 ? 1f : ratio;
                mTvFollowTag.setAlpha(1 - ratio);
            }
        });

        // bindData must run after mTag is read, since every view it fills comes from the tag.
        mTag = getIntent().getParcelableExtra("extra_tag");
        bindData();
    }

    private void bindData() {
        if (mTag != null) {
            Glide.with(mIvCover.getContext())
                    .load(mTag.getCover())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mIvCover);
            Glide.with(mIvCover.getContext())
                    .load(mTag.getCover())
                    .into(mIvBackground);
            mTvName.setText(mTag.getName());
            mTvContent.setText(mTag.getDescription());
            mTvNameToolbar.setText(mTag.getName());
            // Sets the starting label from the tag's follow flag before any tap.
            updateFollowButton();
            // Each pager page gets the tag id, and the tab titles come from
            // R.array.tab_topic_detail, whose length sets the page count.
            mViewPager.setAdapter(new TagPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.tab_topic_detail), mTag.getId()));
            mTabLayout.setupWithViewPager(mViewPager);

            mTvFollowTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a session, a tap only opens the login screen and no request is sent.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        LoginActivity.start(v.getContext());
                        return;
                    }

                    // The button stays disabled until the reply or the error arrives, so repeated
                    // taps cannot send overlapping follow requests.
                    mTvFollowTag.setEnabled(false);
                    Disposable disposable = ContentRepository.followTag(mTag.getId())
                            .subscribe(new Consumer<ResponseWrapper>() {
                                @Override
                                public void accept(ResponseWrapper responseWrapper) throws Exception {
                                    // The same followTag call is made in both states. On success
                                    // the flag flips from 0 to 1 or from any other value to 0, and
                                    // FollowedTagsChangedEvent is posted for RxBus listeners.
                                    mTag.setIsFollow(mTag.getIsFollow() == 0 ? 1 : 0);
                                    updateFollowButton();
                                    mTvFollowTag.setEnabled(true);
                                    RxBus.post(new FollowedTagsChangedEvent());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure the flag and the label stay as they were, and
                                    // only the button is re-enabled.
                                    mTvFollowTag.setEnabled(true);
                                    ToastUtils.showError(throwable);
                                }
                            });
                    addDisposable(disposable);
                }
            });
        }
    }

    private void updateFollowButton() {
        // Only 0 gives the follow label, and any other value shows the followed label; mTag must
        // not be null when this is called.
        if (mTag.getIsFollow() == 0) {
            mTvFollowTag.setText("+关注");
        } else {
            mTvFollowTag.setText("已关注");
        }
    }

    static class TagPagerAdapter extends FragmentPagerAdapter {

        private String[] mTitles;
        private int mTagId;

        public TagPagerAdapter(FragmentManager fm, String[] titles, int tagId) {
            super(fm);
            mTitles = titles;
            mTagId = tagId;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 lists the topic's posts by "postDate", and every other position lists
            // them by "upCount".
            if (position == 0) {
                return PostListFragment.ofTopic(mTagId, "postDate");
            } else {
                return PostListFragment.ofTopic(mTagId,"upCount");
            }
        }

        @Override
        public int getCount() {
            // The page count equals the title count, so getPageTitle never reads past the end of
            // the array.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
