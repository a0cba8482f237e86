/*
 * Shows the signed-in user's profile on a "my" screen and routes taps on its tiles to other
 * screens. onCreateView binds the views, paints whatever profile the UserSession already holds,
 * then asks ContentRepository for a fresh copy. It also subscribes to three RxBus events: login
 * success triggers a reload, profile updates trigger a repaint, and logout resets the views to
 * their defaults. Every subscription goes through addDisposable. The UserSession singleton is the
 * state shared by all paths: fetched profiles are saved there first and updateUserInfo reads only
 * from it. Most tiles open LoginActivity instead of their target when no session data is present.
 */
package com.vellatra.sq.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.events.UserProfileLoadedEvent;
import com.vellatra.sq.events.LoginSuccessEvent;
import com.vellatra.sq.events.LogoutEvent;
import com.vellatra.sq.events.ProfileUpdatedEvent;
import com.vellatra.sq.activities.FeedbackActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.RemindActivity;
import com.vellatra.sq.activities.SettingsActivity;
import com.vellatra.sq.activities.preview.WebTaskActivity;
import com.vellatra.sq.activities.user.CollectionPostListActivity;
import com.vellatra.sq.activities.user.EditProfileActivity;
import com.vellatra.sq.activities.user.HistoryActivity;
import com.vellatra.sq.activities.user.RelationshipActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.activities.user.UserCommentsActivity;
import com.vellatra.sq.activities.user.UserPostListActivity;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.SharePostHelper;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.models.UserAttributes;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.thirdparty.ShareBottomDialog;
import com.vellatra.sq.thirdparty.ShareItem;
import com.vellatra.sq.thirdparty.ThirdPartyShare;
import com.vellatra.sq.widgets.CheckInDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyFragment extends DisposableFragment {

    /**
     * Used only by the warning that loadUserProfile logs when no token is stored.
     */
    private static final String LOG_TAG = LogUtils.tagOf(MyFragment.class);

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it must be
     * assigned before the view can be destroyed.
     */
    Unbinder unbinder;

    /**
     * These seven views are written by updateUserInfo and reset by the logout handler; unbind sets
     * them all back to null.
     */
    @BindView(R.id.tv_username) TextView mTvUsername;
    @BindView(R.id.tv_signature) TextView mTvSignature;
    @BindView(R.id.iv_avatar) ImageView mIvAvatar;
    @BindView(R.id.tv_huo_zang_count) TextView mTvHuoZangCount;
    @BindView(R.id.tv_follow_count) TextView mTvFollowCount;
    @BindView(R.id.tv_fans_count) TextView mTvFansCount;
    @BindView(R.id.tv_gold_d) TextView mTvGoldD;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding has to come before updateUserInfo, because that method writes straight into the
        // bound view fields.
        unbinder = ButterKnife.bind(this, view);
        // Paints the cached session profile at once. loadUserProfile then fetches a fresh one, and
        // its success path calls updateUserInfo again.
        updateUserInfo();
        loadUserProfile();
        // All three event subscriptions are registered through addDisposable, like the profile
        // request, so their lifetime follows the fragment's disposables.
        observeProfileRefresh();
        observeProfileUpdate();
        observeLogout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown. It clears the bound view fields and detaches every
        // click listener; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.layout_edit_profile, R.id.layout_fans, R.id.layout_follows, R.id.layout_zang, R.id
            .layout_my_comment, R.id.layout_my_favorite, R.id.layout_my_like, R.id.layout_my_post, R.id
            .layout_my_feedback, R.id.layout_my_hostory, R.id.layout_my_share, R.id.iv_background, R.id.iv_settings,
            R.id.layout_d, R.id.layout_mission, R.id.btn_check_in})
    public void onClick(View view) {

        // Each case checks a login condition and starts the matching activity with context taken
        // from the tapped view. Edit-profile and background taps check isLoggedIn, while the other
        // gated tiles check for a cached profile.
        switch (view.getId()) {
            case R.id.layout_edit_profile:
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.start(view.getContext());
                } else {
                    EditProfileActivity.start(view.getContext());
                }
                break;
            case R.id.layout_fans:
            case R.id.layout_follows:
                UserProfile userProfileFansFollows = UserSession.getInstance().getProfile();
                if (userProfileFansFollows == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    // The flag is true for the follows tile and false for the fans tile, so one
                    // branch serves both with the same user id.
                    RelationshipActivity.start(view.getContext(), userProfileFansFollows.getId(),
                            view.getId() == R.id.layout_follows);
                }
                break;
            case R.id.layout_zang:
                if (UserSession.getInstance().getProfile() == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    RemindActivity.start(view.getContext(), "operate");
                }
                break;
            case R.id.layout_my_comment:
                UserProfile userProfileMyComment = UserSession.getInstance().getProfile();
                if (userProfileMyComment == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    UserCommentsActivity.start(view.getContext(), userProfileMyComment.getUuid());
                }
                break;
            case R.id.layout_my_favorite:
                UserProfile userProfileMyFavorite = UserSession.getInstance().getProfile();
                if (userProfileMyFavorite == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    CollectionPostListActivity.start(view.getContext(), userProfileMyFavorite.getUuid());
                }
                break;
            case R.id.layout_my_like:
                if (UserSession.getInstance().getProfile() == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    UserPostListActivity.start(view.getContext());
                }
                break;
            case R.id.layout_my_post:
                UserProfile userProfileMyPost = UserSession.getInstance().getProfile();
                if (userProfileMyPost == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    UserPostListActivity.startWithUserUuid(view.getContext(), userProfileMyPost.getUuid());
                }
                break;
            // Feedback, history, share and settings open without any login check.
            case R.id.layout_my_feedback:
                FeedbackActivity.start(view.getContext());
                break;
            case R.id.layout_my_hostory:
                HistoryActivity.start(view.getContext());
                break;
            case R.id.layout_my_share:
                // The dialog gets the fragment's context, and the item the user picks is handled
                // by shareListener.
                ThirdPartyShare.showShareDialog(getContext(), shareListener);
                break;
            case R.id.iv_settings:
                SettingsActivity.start(view.getContext());
                break;
            case R.id.iv_background:
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.start(view.getContext());
                } else {
                    // Passes the whole cached profile object rather than an id or uuid.
                    UserActivity.startWithProfile(view.getContext(), UserSession.getInstance().getProfile());
                }
                break;
            // Both tiles lead to the same web task page.
            case R.id.layout_d:
            case R.id.layout_mission:
                if (UserSession.getInstance().getProfile() == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    WebTaskActivity.start(view.getContext(), "http://app.example/mission.html");
                }
                break;
            case R.id.btn_check_in:
                if (UserSession.getInstance().getProfile() == null) {
                    LoginActivity.start(view.getContext());
                } else {
                    new CheckInDialog(getContext()).show();
                }
                break;
            default:
                break;
        }
    }

    // 更新各种用户信息显示 (头像, 用户名, 签名, 各种数据等)
    private void updateUserInfo() {
        // With no cached profile the views keep their current content, such as the logged-out
        // defaults set by observeLogout.
        UserProfile userProfile = UserSession.getInstance().getProfile();
        if (userProfile == null) {
            return;
        }
        // The avatar is circle-cropped, and the default avatar shows both while loading and when
        // the load fails.
        Glide.with(mIvAvatar.getContext())
                .load(userProfile.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                .into(mIvAvatar);
        mTvUsername.setText(userProfile.getUsername());
        // TextUtils.isEmpty treats null like "", so a missing signature also falls back to the
        // fixed placeholder text.
        if (!TextUtils.isEmpty(userProfile.getSignature())) {
            mTvSignature.setText(userProfile.getSignature());
        } else {
            mTvSignature.setText("这家伙很懒，什么都没有写~");
        }
        // Concatenating with "" turns the count into a String, so setText receives text; a bare
        // int would pick the overload that looks up a string resource id.
        mTvFollowCount.setText(userProfile.getFollowCount() + "");
        mTvFansCount.setText(userProfile.getFansCount() + "");
        mTvHuoZangCount.setText(userProfile.getLikeCount() + "");

        // 更新设置用户名性别图标
        int iconId = userProfile.getSex() == 0 ? R.drawable.ic_male : R.drawable.ic_female;
        // A sex value of 0 selects the male icon, and any other value, e.g. 1 or 2, selects the
        // female one. The icon is sized to a 14dp square.
        int dp14px = AppUtils.dpToPx(mTvUsername.getContext(), 14.0F);
        Drawable sexDrawable = ContextCompat.getDrawable(mTvUsername.getContext(), iconId);
        if (sexDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // icon would have empty bounds and not show.
            sexDrawable.setBounds(0, 0, dp14px, dp14px);
        }
        // Places the icon to the right of the username. A null drawable simply removes it.
        mTvUsername.setCompoundDrawables(null, null, sexDrawable, null);

        // 更新 DBi 显示
        UserAttributes attr = userProfile.getAttributes();
        // When a profile has no attributes the counter shows "0" instead of keeping a stale value.
        if (attr != null) {
            mTvGoldD.setText(attr.getDbi() + "");
        } else {
            mTvGoldD.setText("0");
        }
    }

    // 更新当前登录用户基本信息
    private void loadUserProfile() {
        // Without a token no request is made. A later LoginSuccessEvent calls this method again
        // through observeProfileRefresh.
        if (UserSession.getInstance().getToken() == null) {
            LogUtils.logWarn(LOG_TAG, "未登录，userToken 为 Null");
            return;
        }

        // Failures go to the shared toast error consumer. The subscription is added to the
        // fragment's disposables alongside the event listeners.
        addDisposable(ContentRepository.getCurrentUser()
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(UserProfile userProfile) throws Exception {
                        // The profile must be saved before updateUserInfo runs, because that
                        // method reads the session rather than the userProfile argument.
                        UserSession.getInstance().saveProfile(userProfile, false);
                        updateUserInfo();
                        // UserProfileLoadedEvent is posted only if the session still reports a login after
                        // the profile is saved.
                        if (UserSession.getInstance().isLoggedIn()) {
                            RxBus.post(new UserProfileLoadedEvent());
                        }
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    // 监听事件并重新加载用户信息
    private void observeProfileRefresh() {
        // Every LoginSuccessEvent triggers a new server fetch through loadUserProfile.
        addDisposable(RxBus.toObservable(LoginSuccessEvent.class)
                .subscribe(new Consumer<LoginSuccessEvent>() {
                    @Override
                    public void accept(LoginSuccessEvent event) throws Exception {
                        // Each login event starts one new fetch, so repeated logins send repeated
                        // requests.
                        loadUserProfile();
                    }
                })
        );
    }

    // 监听更新用户信息
    private void observeProfileUpdate() {
        // Delivery is moved to the main thread because updateUserInfo writes to views.
        addDisposable(RxBus.toObservable(ProfileUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProfileUpdatedEvent>() {
                    @Override
                    public void accept(ProfileUpdatedEvent event) throws Exception {
                        updateUserInfo();
                    }
                })
        );
    }

    // 监听登出, 并重置当前信息显示
    private void observeLogout() {
        // subscribeOn only affects where the subscription is set up; events are still handed to
        // the consumer on the main thread by observeOn.
        addDisposable(RxBus
                .toObservable(LogoutEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent o) throws Exception {
                        // Only the display is reset to logged-out values. The session itself is
                        // not touched here, and a later updateUserInfo with no profile leaves
                        // these values in place.
                        mIvAvatar.setImageResource(R.drawable.default_avatar);
                        mTvSignature.setText("点击头像登录");
                        mTvFansCount.setText("0");
                        mTvFollowCount.setText("0");
                        mTvHuoZangCount.setText("0");
                        mTvUsername.setText("未登录");
                        mTvGoldD.setText("0");
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    /**
     * Built when the fragment is constructed. getActivity is read only when an item is tapped, so
     * the fragment must still be attached at that moment.
     */
    private ShareBottomDialog.ShareListener shareListener = new ShareBottomDialog.ShareListener() {
        @Override
        public boolean onShareItemClick(int position, ShareItem item) {
            SharePostHelper.shareApp(getActivity(), position);
            // Both callbacks return false. Only a tap on a share item does any work, passing the
            // item's position to SharePostHelper.
            return false;
        }

        @Override
        public boolean onOtherItemClick(int position, ShareItem item) {
            return false;
        }
    };

}
