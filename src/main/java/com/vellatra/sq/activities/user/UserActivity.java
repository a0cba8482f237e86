/*
 * Shows a user's profile page with a collapsing header, follow and message actions, and tabbed
 * lists of that user's posts, comments and topics. onCreate reads a profile, a numeric id or a
 * uuid from the launching intent and decides whether the page belongs to the signed-in user.
 * renderProfile then fills the header from the profile, or shows a loading state and fetches the
 * profile through loadProfile, which calls renderProfile again on success. After a successful
 * follow the toggle changes the local profile and broadcasts the change on RxBus, while
 * profile-updated events from RxBus re-render the page when the uuid matches.
 */
package com.vellatra.sq.activities.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.nukc.stateview.StateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.preview.AvatarActivity;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.FollowStateEvent;
import com.vellatra.sq.events.ProfileUpdatedEvent;
import com.vellatra.sq.fragments.DisposableFragment;
import com.vellatra.sq.fragments.PostListFragment;
import com.vellatra.sq.fragments.UserCommentsFragment;
import com.vellatra.sq.fragments.topic.UserTopicFragment;
import com.vellatra.sq.others.RongIMHelper;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 用户主页
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/user")
public class UserActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_username)
    TextView mTvUsername;

    @BindView(R.id.tv_signature)
    TextView mTvSignature;

    @BindView(R.id.tv_huo_zang_count)
    TextView mTvHuoZangCount;

    @BindView(R.id.tv_follow_count)
    TextView mTvFollowCount;

    @BindView(R.id.tv_fans_count)
    TextView mTvFansCount;

    @BindView(R.id.tv_username_toolbar)
    TextView mTvUsernameToolbar;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;

    @BindView(R.id.appbar)
    AppBarLayout mAppbar;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @BindView(R.id.iv_avatar_toolbar)
    ImageView mIvAvatarToolbar;

    @BindView(R.id.tv_edit_profile)
    TextView mTvEditProfile;

    @BindView(R.id.tv_send_letter)
    TextView mTvSendLetter;

    @BindView(R.id.tv_follow_user)
    TextView mTvFollowUser;

    @BindView(R.id.iv_more_toolbar)
    ImageView mIvMoreToolbar;

    @BindView(R.id.tv_follow_user_toolbar)
    TextView mTvFollowUserToolbar;

    @BindView(R.id.tv_send_letter_toolbar)
    TextView mTvSendLetterToolbar;

    /**
     * Profile on display; null until it comes from the intent, from the session or from
     * loadProfile, and replaced again by a matching ProfileUpdatedEvent.
     */
    private UserProfile profile;

    /**
     * Intent ids; userId is 0 and userUuid is null when the intent lacks them, and both are passed
     * as they are to getUserProfile.
     */
    private int userId;

    private String userUuid;

    /**
     * True when the page is the signed-in user's own; it decides edit versus follow/message
     * buttons and whether toolbar actions toggle while scrolling.
     */
    private boolean isSelf;

    /**
     * Created only when renderProfile starts without a profile; loadProfile's callbacks rely on it
     * being set by then.
     */
    private StateView stateView;

    /**
     * A profile passed here makes onCreate treat the page as the current user's own, whatever id
     * the profile holds.
     */
    public static void startWithProfile(Context context, UserProfile profile) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("extra_profile", profile);
        context.startActivity(intent);
    }

    public static void startWithUserId(Context context, int userId) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("extra_user_id", userId);
        context.startActivity(intent);
    }

    public static void startWithUuid(Context context, String uuid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("extra_user_uuid", uuid);
        context.startActivity(intent);
    }

    /**
     * Views must be bound before the toolbar and app bar setup below touch them; the offset
     * listener reads userId and isSelf on each scroll, so it still works after they are assigned
     * further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        //去除title
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // Toggles the compact toolbar, which has the small avatar, name, white background and dark
        // back arrow, as the header collapses past a threshold.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing. The
                // header counts as collapsed once its visible height is at most two toolbar
                // heights. For example, with a 600px header and a 112px toolbar, show becomes true
                // at verticalOffset <= -376.
                boolean show = (mCollapsingToolbar.getHeight() + verticalOffset) <= mToolbar.getHeight() * 2;
                mTvUsernameToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
                mIvAvatarToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
                mToolbar.setBackgroundColor(show ? Color.WHITE : Color.TRANSPARENT);
                mToolbar.setNavigationIcon(show ? R.drawable.ic_chevron_left_black_24dp : R.drawable.ic_chevron_left_white_24dp);


                // Toolbar follow/message buttons swap with the more icon only when a positive user
                // id came in the intent and the page is not the user's own.
                if (userId > 0 && !isSelf) {
                    mIvMoreToolbar.setVisibility(show ? View.GONE : View.VISIBLE);
                    mTvFollowUserToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
                    mTvSendLetterToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Exactly which extra is present depends on the start method used; the others read as null
        // or 0.
        profile = getIntent().getParcelableExtra("extra_profile");
        userId = getIntent().getIntExtra("extra_user_id", 0);
        userUuid = getIntent().getStringExtra("extra_user_uuid");

        // Any intent profile counts as self; otherwise the id or uuid is compared with the
        // signed-in session.
        isSelf = profile != null || UserSession.getInstance().isCurrentUser(userId) ||
                UserSession.getInstance().isCurrentUuid(userUuid);
        // Own page opened by id or uuid: the session profile is shown directly, so no network load
        // happens.
        if (profile == null && isSelf) {
            profile = UserSession.getInstance().getProfile();
        }

        // Rendering runs first so the page shows at once; the RxBus subscription then keeps it
        // current.
        renderProfile();
        subscribeProfileUpdates();
    }

    /**
     * Either fills every header view from the profile, or with no profile injects a StateView,
     * shows loading and fetches; the fetch success path calls this method again with a profile
     * set.
     */
    private void renderProfile() {
        if (profile != null) {

            // Both avatars load the same URL with a circle crop and the default avatar as
            // placeholder while loading or failing.
            Glide.with(mIvAvatar.getContext())
                    .load(profile.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                    .into(mIvAvatar);

            Glide.with(mIvAvatarToolbar.getContext())
                    .load(profile.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                    .into(mIvAvatarToolbar);

            mTvUsername.setText(profile.getUsername());
            mTvUsernameToolbar.setText(profile.getUsername());

            // A null or empty signature shows a fixed placeholder sentence instead.
            if (!TextUtils.isEmpty(profile.getSignature())) {
                mTvSignature.setText(profile.getSignature());
            } else {
                mTvSignature.setText("这家伙很懒，什么都没有写~");
            }

            // Counts are ints, so concatenating with "" turns them into text for setText.
            mTvFollowCount.setText(profile.getFollowCount() + "");
            mTvFansCount.setText(profile.getFansCount() + "");
            mTvHuoZangCount.setText(profile.getLikeCount() + "");

            // Sex 0 picks the male icon; any other value picks the female icon.
            int mDrawableResId = profile.getSex() == 0 ? R.drawable.ic_male : R.drawable.ic_female;
            int dimensionPixelSize = AppUtils.dpToPx(mTvUsername.getContext(), 14.0F);
            Drawable drawable = ContextCompat.getDrawable(mTvUsername.getContext(), mDrawableResId);
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to a
                // 14dp square; if the resource lookup returned null, the end drawable is just
                // cleared.
                drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            }
            mTvUsername.setCompoundDrawables(null, null, drawable, null);

            // renderProfile runs again after a load and on profile events, so the pager is built
            // only once to avoid replacing live fragments.
            if (mViewpager.getAdapter() == null) {
                String[] tabTitles = getResources().getStringArray(R.array.tab_user);
                UserPagerAdapter pagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), tabTitles, profile.getUuid(), profile.getId());
                mViewpager.setAdapter(pagerAdapter);
                // Keeps every tab alive off screen; three titles give a limit of 2.
                mViewpager.setOffscreenPageLimit(tabTitles.length - 1);
                mTabLayout.setupWithViewPager(mViewpager);
            }

            // Follow state is only meaningful for other users' pages.
            if (!isSelf) {
                updateFollowButton();
            }
            updateActionVisibility();
        } else {
            // Retry calls loadProfile again; the action buttons are set now because they depend
            // only on isSelf.
            stateView = StateView.inject(this);
            stateView.showLoading();
            stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    loadProfile();
                }
            });
            updateActionVisibility();
            loadProfile();
        }
    }

    /**
     * Own page shows Edit; any other page shows Follow and Message.
     */
    private void updateActionVisibility() {
        mTvEditProfile.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        mTvFollowUser.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        mTvSendLetter.setVisibility(isSelf ? View.GONE : View.VISIBLE);
    }

    /**
     * isFollow 1 shows the followed label on both buttons; otherwise the body button gets a
     * leading "+" and the toolbar button does not.
     */
    private void updateFollowButton() {
        if (profile.getIsFollow() == 1) {
            mTvFollowUser.setText("已关注");
            mTvFollowUserToolbar.setText("已关注");
        } else {
            mTvFollowUser.setText("+关注");
            mTvFollowUserToolbar.setText("关注");
        }
    }

    /**
     * Must run after isFollow is flipped: going from 10 fans to following sets isFollow to 1 and
     * shows 11, and unfollowing then shows 10.
     */
    private void updateFansCount() {
        if (profile.getIsFollow() == 1) {
            profile.setFansCount(profile.getFansCount() + 1);
        } else {
            profile.setFansCount(profile.getFansCount() - 1);
        }
        mTvFansCount.setText(profile.getFansCount() + "");
    }

    /**
     * Fetches by both userId and userUuid; the subscription is registered with addDisposable, and
     * failure shows the error and the retry view.
     */
    private void loadProfile() {
        addDisposable(ContentRepository.getUserProfile(userId, userUuid)
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(UserProfile profile) throws Exception {
                        // Clears the loading view before rendering, so the second renderProfile
                        // call takes the filled-in path.
                        stateView.showContent();
                        UserActivity.this.profile = profile;
                        renderProfile();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        stateView.showRetry();
                    }
                }));
    }

    @OnClick(R.id.iv_more_toolbar)
    public void onMore() {

    }

    @OnClick(R.id.tv_edit_profile)
    public void onEditProfileClick() {
        EditProfileActivity.start(this);
    }

    /**
     * Anonymous users are sent to login; otherwise one request is sent, and the local state
     * changes only once it succeeds.
     */
    @OnClick({R.id.tv_follow_user,
            R.id.tv_follow_user_toolbar})
    public void onFollowUser(View v) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(v.getContext());
            return;
        }

        addDisposable(ContentRepository.followUser(profile.getId())
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper responseWrapper) throws Exception {
                        // Flips 0 to 1 and any other value to 0, then refreshes the labels and the
                        // fan count from the new value.
                        profile.setIsFollow(profile.getIsFollow() == 0 ? 1 : 0);
                        updateFollowButton();
                        updateFansCount();

                        // Tells other screens about the new state and adjusts the signed-in user's
                        // own following count up when following and down when not.
                        RxBus.post(new FollowStateEvent(profile.getIsFollow(), profile.getId()));
                        UserSession.getInstance().updateFollowCount(profile.getIsFollow() == 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                    }
                }));
    }

    @OnClick({R.id.tv_send_letter,
            R.id.tv_send_letter_toolbar})
    public void onSendLetter(View v) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(v.getContext());
            return;
        }

        // Opens a chat with the shown user after the same login check as follow.
        RongIMHelper.getInstance().startChat(this, profile);
    }

    @OnClick(R.id.iv_avatar)
    public void onAvatarClick() {
        AvatarActivity.start(this, profile.getAvatar());
    }

    @OnClick({R.id.tv_follow,
            R.id.tv_follow_count,
            R.id.tv_fans,
            R.id.tv_fans_count})
    public void onRelationshipClick(View view) {
        // The follow label or its count opens the following list; the fans label or its count
        // opens the fans list.
        boolean isFollow = view.getId() == R.id.tv_follow || view.getId() == R.id.tv_follow_count;
        RelationshipActivity.start(this, profile.getId(), isFollow);
    }

    /**
     * Events arrive on RxBus from any thread, so they are moved to the main thread before views
     * are touched.
     */
    private void subscribeProfileUpdates() {
        addDisposable(RxBus.toObservable(ProfileUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProfileUpdatedEvent>() {
                    @Override
                    public void accept(ProfileUpdatedEvent event) throws Exception {
                        UserProfile profile = UserSession.getInstance().getProfile();
                        // Re-renders only when the session profile has the same uuid as the page's
                        // profile, so another user's page is left unchanged.
                        if (UserActivity.this.profile != null && profile != null
                                && UserActivity.this.profile.getUuid().equals(profile.getUuid())) {
                            UserActivity.this.profile = profile;
                            renderProfile();
                        }
                    }
                }));
    }

    /**
     * Builds tab pages on demand from the user's uuid and numeric id; titles come from the
     * tab_user array.
     */
    static class UserPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private String uuid;
        private int userId;

        public UserPagerAdapter(FragmentManager fm, String[] titles, String uuid, int userId) {
            super(fm);
            this.titles = titles;
            this.uuid = uuid;
            this.userId = userId;
        }

        /**
         * Position 0 is the user's posts, 1 their comments and 2 their topics, all keyed by uuid
         * except topics, which use the id; any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            DisposableFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = PostListFragment.ofUserType(uuid, null);
                    break;
                case 1:
                    fragment = UserCommentsFragment.newInstance(uuid);
                    break;
                case 2:
                    fragment = UserTopicFragment.newInstance(userId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows the title array, so the array and the switch above must stay in
            // step.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
