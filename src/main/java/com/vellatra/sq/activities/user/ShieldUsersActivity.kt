/*
 * Shows the blocked users list page by page and lets the user unblock one after a confirmation.
 * onCreate sets up the toolbar, a StateView for the loading, empty and retry states, and a
 * RecyclerView whose adapter is wrapped by LoadMoreWrapper. The wrapper's load-more callback bumps
 * page and calls loadUsers, which appends each fetched page to users through the adapter. Each
 * row's holder carries its ShieldUser and reports clicks to shieldListener, which confirms, sends
 * the unshield request and removes the row on success. Network subscriptions are registered
 * through addDisposable.
 */
package com.vellatra.sq.activities.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper
import com.github.nukc.stateview.StateView
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.adapters.base.MultiTypeAdapter
import com.vellatra.sq.adapters.base.BaseItemBinder
import com.vellatra.sq.data.repository.RemoteRepository
import com.vellatra.sq.data.models.go.ShieldUser
import com.vellatra.sq.util.ImageLoader
import com.vellatra.sq.util.StatusBarUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_shield_users.*

class ShieldUsersActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shield_users)

        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.setDarkStatusIcon(this)
        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        setSupportActionBar(toolbar)

        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.apply {
            title = "屏蔽的用户"
        }

        // StateView covers the content with loading, empty and retry views, and it is used only
        // for the first page.
        stateView = StateView.inject(this, true)
        // A failed first page keeps page at 1, so a retry asks for it again.
        stateView?.setOnRetryClickListener(StateView.OnRetryClickListener { loadUsers() })

        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = MultiTypeAdapter.ListAdapterFactory.builder().register(shieldUserBinder).withItems(users).build()
        // The first page is requested by the load-more callback, which moves page from 0 to 1
        loadMoreWrapper = LoadMoreWrapper.with(adapter)
                .setShowNoMoreEnabled(true)
                .setListener(object : LoadMoreAdapter.OnLoadMoreListener {
                    // Each callback moves to the next page before fetching, and loadUsers undoes
                    // this when a later page fails.
                    override fun onLoadMore(state: LoadMoreAdapter.Enabled?) {
                        page++
                        loadUsers()
                    }

                })
        loadMoreWrapper?.into(recycler_view)
    }

    // Rows are typed Any, so the binder casts to its own holder and to ShieldUser, and it is
    // registered for the ShieldUser class.
    private val shieldUserBinder: BaseItemBinder<Any, RecyclerView.ViewHolder> = object : BaseItemBinder<Any, RecyclerView.ViewHolder>(ShieldUser::class.java) {
        override fun bindHolder(holder: RecyclerView.ViewHolder?, data: Any?) {
            bindUser(holder as ShieldUserViewHolder, data as ShieldUser)
        }

        // A null itemView fails here with a NullPointerException.
        override fun createHolder(itemView: View?): RecyclerView.ViewHolder = createViewHolder(itemView!!)

        fun createViewHolder(itemView: View): ShieldUserViewHolder = ShieldUserViewHolder(itemView, shieldListener)

        // Storing the user on the holder lets the holder's click handler pass the row's current
        // item to the listener.
        fun bindUser(holder: ShieldUserViewHolder, user: ShieldUser) {
            holder.user = user
            ImageLoader.load(holder.avatarView, user.shield_user.avatar)
            holder.usernameView.text = user.shield_user.username
        }

        override fun getLayoutId() = R.layout.item_shield_user
    }

    // Number of the last requested page. It stays 0 until the first load-more callback, so
    // loadUsers sees 1 for the first page.
    private var page = 0

    // The adapter's rows, kept by reference, so a finished unshield finds its user's row.
    private val users = mutableListOf<Any>()
    private var adapter: MultiTypeAdapter? = null
    private var loadMoreWrapper: LoadMoreWrapper? = null
    private var stateView: StateView? = null

    // shieldUserBinder reads this only when a holder is created, which happens after
    // construction, so declaring it later is fine.
    private val shieldListener: OnShieldListener = object : OnShieldListener {
        override fun onShield(user: ShieldUser, position: Int) {
            AlertDialog.Builder(this@ShieldUsersActivity)
                    .setMessage("是否要取消？")
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        this@ShieldUsersActivity.addDisposable(RemoteRepository.unshieldUser(user.shield_user.id)
                                .subscribe(Consumer<Any> {
                                    // The row is removed only after the server call succeeds, at
                                    // the index the user has then; on error ErrorToaster shows a
                                    // toast and the row stays.
                                    adapter?.removeItem(users.indexOf(user))
                                }, ErrorToaster)
                        )
                        dialog.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        }
    }

    private fun loadUsers() {
        // Captured once per call, so the callbacks below still know this was the first page even
        // if page has changed by the time they run.
        val first = page == 1

        // Only the first page shows the full-screen loading view, and later pages rely on the
        // wrapper's footer.
        if (first) stateView?.showLoading()
        addDisposable(RemoteRepository.getShieldUsers(page)
                .subscribe(Consumer<List<ShieldUser>> {
                    if (first) {
                        if (it.isNullOrEmpty()) stateView?.showEmpty()
                        else stateView?.showContent()
                    }

                    // An empty page, such as page 3 with no rows, turns off further loading so the
                    // wrapper can show its no-more footer.
                    if (it.isNullOrEmpty()) {
                        loadMoreWrapper?.setLoadMoreEnabled(false)
                    }

                    // Rows are appended as a fresh list copy, so earlier pages stay above the new
                    // ones.
                    adapter?.addItems(it.toMutableList())

                }, Consumer<Any> {
                    // For a failed later page, page-- lets the next load-more ask for the same
                    // page again. For example, page 3 fails, page drops back to 2, and the next
                    // load-more retries 3.
                    if (first) {
                        stateView?.showRetry()
                    } else {
                        page--
                        loadMoreWrapper?.setLoadFailed(true)
                    }
                })
        )
    }

    // Views are looked up once per holder. The click listener reads user at click time, so a
    // recycled holder acts on whichever user was bound last.
    private class ShieldUserViewHolder(itemView: View, onShieldListener: OnShieldListener) : RecyclerView.ViewHolder(itemView) {
        val avatarView = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val usernameView = itemView.findViewById<TextView>(R.id.tv_username)
        val shieldView = itemView.findViewById<TextView>(R.id.tv_shield)

        var user: ShieldUser? = null

        init {
            shieldView.setOnClickListener {
                // Before the first bind, user is null and a click does nothing.
                user?.let { onShieldListener.onShield(it, adapterPosition) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ShieldUsersActivity::class.java))
        }
    }

    // Callback from a row's unshield button to the activity, carrying the bound user and the
    // holder's adapter position.
    private interface OnShieldListener {
        fun onShield(user: ShieldUser, position: Int)
    }
}
