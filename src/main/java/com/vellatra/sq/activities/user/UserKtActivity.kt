/*
 * Shows a user's profile screen: header counts, a follow button, a horizontal badge list and
 * tabbed posts, comments and topics. onCreate reads the id or uuid extra and decides whether the
 * profile belongs to the signed-in user. fillUserInfo then either renders a profile it already has
 * or calls loadProfile, which calls fillUserInfo again once the fetch succeeds. On one's own
 * profile, tapping the background starts a chain: image picker with request 60, then CropActivity,
 * then uploadCover, with onActivityResult linking the steps. Follow taps flip the label before the
 * request and restore it if the request fails.
 */
package com.vellatra.sq.activities.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nukc.stateview.StateView
import com.google.android.material.appbar.AppBarLayout
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.activities.CropActivity
import com.vellatra.sq.activities.LoginActivity
import com.vellatra.sq.activities.preview.AvatarActivity
import com.vellatra.sq.adapters.base.MultiTypeAdapter
import com.vellatra.sq.adapters.base.BaseItemBinder
import com.vellatra.sq.data.repository.RemoteRepository
import com.vellatra.sq.data.repository.RxTransformers
import com.vellatra.sq.data.repository.ContentRepository
import com.vellatra.sq.data.models.ResponseWrapper
import com.vellatra.sq.data.models.UserProfile
import com.vellatra.sq.data.models.go.Badge
import com.vellatra.sq.events.ProfileFollowEvent
import com.vellatra.sq.fragments.UserCommentsFragment
import com.vellatra.sq.fragments.topic.UserTopicFragment
import com.vellatra.sq.fragments.user.UserPostsFragmentFactory
import com.vellatra.sq.im.ChatActivity
import com.bumptech.glide.Glide
import com.vellatra.sq.others.UserSession
import com.vellatra.sq.others.GlideImageLoader
import com.vellatra.sq.thirdparty.ShareBottomDialog
import com.vellatra.sq.thirdparty.ShareDialogs
import com.vellatra.sq.thirdparty.ShareItem
import com.vellatra.sq.util.AppUtils
import com.vellatra.sq.util.RxBus
import com.vellatra.sq.util.ImageLoader
import com.vellatra.sq.util.LogUtils
import com.vellatra.sq.util.StatusBarUtils
import com.vellatra.sq.util.ToastUtils
import com.vellatra.sq.widgets.LoadingDialog
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_user_kt.*
import pub.devrel.easypermissions.EasyPermissions

class UserKtActivity : BaseActivity() {

    /**
     * Stays 0 when the activity was started by uuid alone; fillUserInfo replaces it with the
     * loaded profile's id.
     */
    private var userId: Int = 0
    private var userUuid: String? = null
    /**
     * Set once in onCreate and read later to enable cover editing, show the "自己" label, and stop
     * the toolbar "more" icon from being swapped.
     */
    private var isSelf: Boolean = false
    /**
     * Null until it is taken from the session (own profile) or filled by loadProfile; click
     * handlers read it when tapped, not when they are bound.
     */
    private var userProfile: UserProfile? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * One binder instance is registered into each adapter that loadBadges builds.
     */
    private val badgeBinder = BadgeBinder(Badge::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_kt)

        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        StatusBarUtils.setDarkStatusIcon(this)

        // Launcher puts only one of the two extras, so either userId is 0 or userUuid is null;
        // loadProfile passes both to the repository.
        userId = intent.getIntExtra("extra_user_id", 0)
        userUuid = intent.getStringExtra("extra_user_uuid")
        // Either match counts, so a uuid launch of one's own profile is still treated as self.
        isSelf = UserSession.getInstance().isCurrentUser(userId) || UserSession.getInstance().isCurrentUuid(userUuid)
        if (isSelf) {
            // The session copy lets the header render at once, so fillUserInfo skips loadProfile.
            userProfile = UserSession.getInstance().profile
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // add margin top to support translucent status bar
        var mlp = state_view.layoutParams as ViewGroup.MarginLayoutParams
        mlp.topMargin = mlp.topMargin + StatusBarUtils.getStatusBarHeight(this)

        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            var totalScrollRange: Int = collapsing_toolbar.height

            // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
            // collapses. The sum is therefore the visible height of the collapsing area. Example:
            // a height of 600 and a toolbar of 112 give a threshold of 224, so the compact style
            // turns on once the offset reaches -376.
            var isHide: Boolean = (totalScrollRange + verticalOffset) <= (2 * toolbar.height)
            tv_username_toolbar.visibility = if (isHide) View.VISIBLE else View.GONE
            toolbar.setBackgroundColor(if (isHide) Color.WHITE else Color.TRANSPARENT)
            toolbar.setNavigationIcon(if (!isHide) R.drawable.ic_chevron_left_white_24dp else R.drawable.ic_chevron_left_black_24dp)
            if(!isSelf)
                iv_more_toolbar.setImageResource(if (!isHide) R.drawable.ic_more_horiz_white_24dp else R.drawable.ic_more_horiz_black_24dp)
        })

        // fillUserInfo runs first, and bindListeners then overrides the follow label for one's own
        // profile.
        fillUserInfo()
        bindListeners()
    }

    private fun fillUserInfo() {
        if (userProfile != null) {
            // Uses the numeric id from here on, so the follow, relationship and badge calls work
            // even when the screen was opened by uuid.
            userId = userProfile!!.id
            ImageLoader.load(iv_avatar, userProfile!!.avatar)
            if (!userProfile!!.user_cover.isNullOrEmpty())
                ImageLoader.load(iv_background, userProfile!!.user_cover)
            tv_username.text = userProfile!!.username
            tv_username_toolbar.text = userProfile!!.username
            tv_signature.text = if (userProfile!!.signature.isNullOrEmpty()) getString(R.string.user_description) else userProfile!!.signature
            tv_get_like_count.text = userProfile!!.likeCount.toString()
            tv_fans_count.text = userProfile!!.fansCount.toString()
            tv_follow_count.text = userProfile!!.followCount.toString()
            // Only isFollow == 1 counts as followed; any other value shows "+ 关注".
            tv_follow_user.text = if (userProfile!!.isFollow == 1) "已关注" else "+ 关注"

            // Only sex 0 gets the male icon; any other value shows the female one.
            var genderIcon = if (userProfile!!.sex == 0) R.drawable.ic_male else R.drawable.ic_female

            // setCompoundDrawables draws using the drawable's own bounds, so a 14dp square is set
            // on it before it is attached.
            var compoundWidth = AppUtils.dpToPx(tv_username.context, 14f)

            val drawable = ContextCompat.getDrawable(tv_username.context, genderIcon)
            drawable?.setBounds(0, 0, compoundWidth, compoundWidth)
            tv_username.setCompoundDrawables(null, null, drawable, null)

            // The pager is built only on the first render; a later render after loadProfile keeps
            // the existing pages.
            if (view_pager.adapter == null) {
                val titles = resources.getStringArray(R.array.tab_user)

                view_pager.adapter = UserPagerAdapter(supportFragmentManager, titles, userProfile!!.uuid, userProfile!!.id)
                // Keeps every page alive; with 3 titles the limit is 2. The tab_user array must
                // not exceed the three positions that getItem handles.
                view_pager.offscreenPageLimit = titles.size - 1
                tab_layout.setupWithViewPager(view_pager)
            }

            // For another user's profile the tap does nothing.
            this.iv_background.setOnClickListener { v ->
                if(isSelf){
                    val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    if (EasyPermissions.hasPermissions(this, *perms)) {
                        // Request code 60 is the code onActivityResult matches to start cropping;
                        // maxSelectable(1) means a single uri comes back.
                        Matisse.from(this)
                                .choose(MimeType.ofImage())
                                .spanCount(4)
                                .countable(true)
                                .maxSelectable(1)
                                .theme(R.style.AppTheme_PhotoSelect)
                                .imageEngine(GlideImageLoader())
                                .forResult(60)
                    } else {
                        // 123 is the request code handed to EasyPermissions; this tap does not
                        // open the picker.
                        EasyPermissions.requestPermissions(this, "选择图片需要读存储权限", 123, * perms)
                    }
                }
            }
            // Runs on every render, so after a fetch the badges use the id taken from the loaded
            // profile.
            loadBadges()
        }
        // Shows the loading state and fetches; the retry button runs the same fetch again.
        if (userProfile == null) {
            state_view.showLoading()
            state_view.setOnRetryClickListener(StateView.OnRetryClickListener {
                loadProfile()
            })
            loadProfile()
        }

    }

    private fun bindListeners() {
        if (isSelf) {
            // Replaces the label that fillUserInfo may already have set from isFollow.
            tv_follow_user.text = "自己"
        }

        // Passes the avatar as it is, which is null while the profile is still loading.
        iv_avatar.setOnClickListener { AvatarActivity.start(this, userProfile?.avatar) }

        tv_send_letter.setOnClickListener {
            // If the user is not logged in, the tap does nothing.
            if (!UserSession.getInstance().isLoggedIn()){

            }else if (userProfile != null){
                ChatActivity.start(this, userProfile!!.uuid, userProfile!!.avatar, userProfile!!.username)
            }
        }

        // The checks run in order: not logged in opens login, then a missing profile or one's own
        // profile ignores the tap.
        tv_follow_user.setOnClickListener { v ->
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(this)
                return@setOnClickListener
            } else if (userProfile == null) {
                return@setOnClickListener
            } else if (isSelf) {
                return@setOnClickListener
            }

            // The label flips before the request, while userProfile.isFollow keeps the old value
            // until the request succeeds.
            if (userProfile!!.isFollow == 1) {
                tv_follow_user.text = "+ 关注"
            } else {
                tv_follow_user.text = "已关注"
            }

            // The same followUser call serves both follow and unfollow; on success the local flag
            // is toggled to match the label.
            addDisposable(ContentRepository.followUser(userId).subscribe(
                    {
                        userProfile?.let { it.isFollow = if (it.isFollow == 1) 0 else 1 }
                        ToastUtils.showToast("成功")
                        // The event and updateFollowCount both receive the state after the toggle.
                        RxBus.post(ProfileFollowEvent(userProfile?.isFollow == 1, userProfile!!.id))
                        UserSession.getInstance().updateFollowCount(userProfile?.isFollow == 1)
                    },
                    {
                        ToastUtils.showError(it)
                        // isFollow was not toggled on failure, so the label goes back to the
                        // pre-tap state.
                        if (userProfile?.isFollow == 1) {
                            tv_follow_user.text = "已关注"
                        } else {
                            tv_follow_user.text = "+ 关注"
                        }
                    }))
        }

        // false opens the fans list and true opens the following list; the title and count views
        // of each share a target.
        tv_fans_count.setOnClickListener { v -> RelationshipActivity.start(v.context, userId, false) }
        tv_fans_title.setOnClickListener { v -> RelationshipActivity.start(v.context, userId, false) }
        tv_follow_count.setOnClickListener { v -> RelationshipActivity.start(v.context, userId, true) }
        tv_follow_title.setOnClickListener { v -> RelationshipActivity.start(v.context, userId, true) }

        iv_more_toolbar.setOnClickListener { v ->
                                ShareDialogs.show(this, object : ShareBottomDialog.ShareListener {
                    override fun onOtherItemClick(position: Int, item: ShareItem): Boolean {
                        // Only the "屏蔽" label is handled, and it blocks this screen's userId.
                        when (item.label) {
                            ("屏蔽") -> addDisposable(RemoteRepository.blockUser(userId)
                                    .subscribe(BlockSuccessConsumer, RxTransformers.toastErrorConsumer()))
                        }
                        return false
                    }
                    override fun onShareItemClick(position: Int, item: ShareItem): Boolean {
                        return false
                    }
                })
        }
    }

    private fun loadProfile() {
        // On success the content is shown and fillUserInfo runs again, now taking its non-null
        // branch; on failure the retry state is shown.
        addDisposable(ContentRepository.getUserProfile(userId, userUuid)
                .subscribe({
                    state_view.showContent()
                    userProfile = it

                    fillUserInfo()
                }, {
                    ToastUtils.showError(it)
                    state_view.showRetry()
                }))
    }

    private fun loadBadges() {
        addDisposable(RemoteRepository.getBadges(userId).subscribe({
            // An empty list leaves the badge section's views as the layout sets them; only a
            // non-empty list reveals the dividers, the "see more" link and the list.
            if (it.count() > 0) {
                view_divider_top.visibility = View.VISIBLE
                view_divider_bottom.visibility = View.VISIBLE
                tv_see_more_badge.visibility = View.VISIBLE
                tv_see_more_badge.setOnClickListener(SeeMoreClickListener)
                recycler_view.visibility = View.VISIBLE

                val adapter = MultiTypeAdapter.ListAdapterFactory.builder()
                        .register(badgeBinder)
                        .withItems(it.toMutableList())
                        .build()
                recycler_view.adapter = adapter
                // A horizontal layout manager makes the badges one scrolling row.
                recycler_view.layoutManager = LinearLayoutManager(this@UserKtActivity, RecyclerView.HORIZONTAL, false)
            }
        }, ErrorLogConsumer))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result (60) leads to cropping, and the crop result arrives under
        // UCrop.REQUEST_CROP and goes to uploadCover.
        if (resultCode == Activity.RESULT_OK) {
            if (60 == requestCode) {
                val mSelected = Matisse.obtainResult(data)
                LogUtils.logVerbose("Matisse", "mSelected: $mSelected")
                // Takes the first uri; with maxSelectable(1) it is the only one.
                CropActivity.start(this, mSelected[0], 0f, 0f)
            } else if (UCrop.REQUEST_CROP == requestCode) {
                if (data == null)
                    return
                val uri = UCrop.getOutput(data)
                uploadCover(uri)
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data == null)
                return
            ToastUtils.showError(UCrop.getError(data))
        }
    }

    private fun uploadCover(uri: Uri?) {
        // A missing crop output asks the user to pick again, and nothing is uploaded.
        if (uri == null) {
            ToastUtils.showToast("请重新选择")
            return
        }
        // Built once on first upload and reused for later uploads.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(this).setMessage(R.string.uploading).create()
        }
        loadingDialog?.show()
        addDisposable(RemoteRepository.uploadImage(uri)
                .subscribe({
                    ToastUtils.showToast("更换背景成功")

                    // Writes the returned cover to the session profile, which is valid because
                    // only one's own profile reaches this path. The screen's profile then points
                    // at that same object.
                    val user = UserSession.getInstance().profile
                    user.user_cover = it
                    UserSession.getInstance().profile = user
                    userProfile = user

                    ImageLoader.load(iv_background, it)

                    // The dialog is dismissed on both success and error.
                    loadingDialog?.dismiss()
                }, {
                    loadingDialog?.dismiss()
                    ToastUtils.showError(it)
                }))
    }

    /**
     * Logs badge-loading failures under the "user" tag without notifying the user.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.logThrowable("user", t)
        }
    }

    private object SeeMoreClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Shows the toast without reading the response content.
     */
    private object BlockSuccessConsumer : Consumer<ResponseWrapper<Any>> {
        override fun accept(response: ResponseWrapper<Any>) {
            ToastUtils.showToast("屏蔽成功")
        }
    }

    class BadgeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast requires item_user_badge to have an ImageView as its root; any other root
         * throws here.
         */
        val imageView = view as ImageView
    }

    private class BadgeBinder : BaseItemBinder<Badge, BadgeViewHolder> {
        internal constructor(clazz: Class<Badge>) : super(clazz)

        override fun getLayoutId(): Int = R.layout.item_user_badge

        override fun createHolder(itemView: View): BadgeViewHolder = BadgeViewHolder(itemView)

        override fun bindHolder(holder: BadgeViewHolder, data: Badge) {
            // Glide is tied to the item view, so the load follows that view's lifecycle.
            Glide.with(holder.itemView).load(data.image).into(holder.imageView)
        }
    }


    private class UserPagerAdapter(fm: FragmentManager, private val mTitles: Array<String>, private val mUserUuid: String, private val userId: Int) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Positions outside 0..2 leave fragment null, and the !! throws.
            var fragment: Fragment? = null
            when (position) {
                0 -> fragment = UserPostsFragmentFactory.create(mUserUuid)
                1 -> fragment = UserCommentsFragment.newInstance(mUserUuid)
                2 -> fragment = UserTopicFragment.newInstance(userId)
            }
            return fragment!!
        }

        override fun getCount(): Int = mTitles.size

        /**
         * Titles index directly into mTitles, the same array that sets the page count.
         */
        override fun getPageTitle(position: Int): CharSequence = mTitles[position]
    }

    companion object Launcher {

        /**
         * Only the uuid extra is set, so userId starts at 0 until the profile loads.
         */
        fun startByUuid(context: Context, userUuid: String) {
            val intent = Intent(context, UserKtActivity::class.java)
            intent.putExtra("extra_user_uuid", userUuid)
            context.startActivity(intent)
        }

        /**
         * Only the id extra is set, so userUuid is null and the fetch relies on the id.
         */
        fun startByUserId(context: Context, userId: Int) {
            val intent = Intent(context, UserKtActivity::class.java)
            intent.putExtra("extra_user_id", userId)
            context.startActivity(intent)
        }
    }

}
