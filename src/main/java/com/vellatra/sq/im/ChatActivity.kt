/*
 * Shows a one-to-one chat with a single peer account as a RecyclerView of Letter rows. On open it
 * loads the first page from the local Letters store, and pulls cloud history only when that page
 * and the list are both empty; new letters arrive later through the messenger listener. Text goes
 * out at once through MimcMessenger. Picked images appear immediately from their local path, then
 * are compressed with Luban and uploaded with a token that is fetched once and cached; after
 * upload the same Letter is sent as a URL message. The listener and enterChat set up in onCreate
 * are undone in onDestroy, and row side and avatar both depend on comparing a letter's fromAccount
 * with the peer account.
 */
package com.vellatra.sq.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.adapters.base.MultiTypeAdapter
import com.vellatra.sq.adapters.base.ItemAdapterConfig
import com.vellatra.sq.Shequ
import com.vellatra.sq.data.models.ResponseWrapper
import com.vellatra.sq.data.models.mimc.Letter
import com.vellatra.sq.data.models.mimc.MiP2PMessage
import com.vellatra.sq.data.models.mimc.MsgContent
import com.vellatra.sq.data.models.mimc.MsgHelper
import com.vellatra.sq.data.source.Letters
import com.vellatra.sq.data.source.MiCloud
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.vellatra.sq.others.UserSession
import com.vellatra.sq.others.PicService
import com.vellatra.sq.util.AppUtils
import com.vellatra.sq.util.ImageLoader
import com.vellatra.sq.util.LogUtils
import com.vellatra.sq.util.StatusBarUtils
import com.vellatra.sq.util.ToastUtils
import com.xiaomi.mimc.cipher.Base64
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_chat.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.ArrayList

class ChatActivity : BaseActivity() {
    /**
     * Peer account read from the start() extras; onCreate force-unwraps it for enterChat, so the
     * activity needs that extra to open.
     */
    private var fromAccount: String? = null
    private var fromUserAvatar: String? = null
    private var fromUsername: String? = null

    private var adapter: MultiTypeAdapter? = null

    /**
     * Never changes in this class, so loadLocalLetters always reads page 1.
     */
    private var page = 1
    /**
     * Null until the first image pick fetches it; it is kept afterwards, so later picks upload
     * without another fetch.
     */
    private var uploadToken: String? = null
    /**
     * A 100dp square in pixels, used for images with no known size; maxImageSize caps either side
     * at twice that, e.g. 300 px gives a 600 px cap.
     */
    private val thumbnailSize = AppUtils.dpToPx(Shequ.getInstance(), 100f)
    private val maxImageSize = thumbnailSize * 2

    companion object {
        /**
         * The unread count for this peer is cleared right after startActivity, without waiting for
         * the screen to appear, and nothing observes the result of that stream.
         */
        fun start(context: Context, fromAccount: String, fromUserAvatar: String, fromUsername: String) {
            val intent = Intent(context, ChatActivity::class.java).apply {
                putExtra("extra_from_account", fromAccount)
                putExtra("extra_from_user_avatar", fromUserAvatar)
                putExtra("extra_from_username", fromUsername)
            }
            context.startActivity(intent)
            Letters.getInstance().clearUnread(MimcMessenger.getInstance().getAccount(), fromAccount).subscribe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.setDarkStatusIcon(this)
        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        fromAccount = intent.getStringExtra("extra_from_account")
        fromUserAvatar = intent.getStringExtra("extra_from_user_avatar")
        fromUsername = intent.getStringExtra("extra_from_username")

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setTitle("")

        // Placeholder title only; bindHeader, called later in onCreate, replaces it with
        // fromUsername.
        tv_title.text = fromAccount

        // Stacking from the end keeps a short conversation against the bottom, next to the input,
        // with the newest letter last.
        val layoutManager = LinearLayoutManager(this).apply {
            setStackFromEnd(true)
        }
        recycler_view.layoutManager = layoutManager
        adapter = MultiTypeAdapter.ListAdapterFactory.builder()
                .register(letterItemConfig)
                .build()
        recycler_view.adapter = adapter
        // Returning false leaves scrolling and clicks to the list; the listener only hides the
        // keyboard when a touch ends.
        recycler_view.setOnTouchListener { _, event ->
            if (event?.actionMasked == MotionEvent.ACTION_UP) {
                AppUtils.hideKeyboard(et_content)
            }
            false
        }
        // When the list's bottom edge moves up, as when the soft keyboard shrinks the window, the
        // last row is brought back into view.
        recycler_view.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom: Int ->
            if (bottom < oldBottom) {
                scrollToBottom()
            }
        }
        recycler_view.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                val lastItemPos = adapter!!.itemCount - 1
                val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
                // The list follows new rows only if nothing is laid out yet, or if the insert
                // reaches the end while the row just before it was the last visible one. Example:
                // 11 items after inserting one at 10, with last visible row 9, gives 10 >= 10 and
                // 9 == 9, so it scrolls. If the user had scrolled up to row 5, it stays put.
                if (lastVisiblePos == -1 || (positionStart + itemCount - 1 >= lastItemPos
                                && lastVisiblePos == positionStart - 1)) {
                    runOnUiThread { recycler_view.scrollToPosition(positionStart) }
                }
            }
        })

        tv_send.setOnClickListener {
            val content = et_content.text
            // Empty input is ignored. Type 103 is the text type that bindViewHolder shows in
            // tvContent. The letter is added locally at once and the input is cleared.
            if (content.isEmpty()) return@setOnClickListener
            val letter = MimcMessenger.getInstance().sendMessage(fromAccount!!, 103, content.toString())
            adapter?.addItem(letter)
            et_content.setText("")
        }

        loadLocalLetters()
        bindHeader()

        // The listener and enterChat are paired with removeListener and leaveChat in onDestroy, so
        // a closed screen stops receiving letters.
        MimcMessenger.getInstance().addListener(letterListener)
        MimcMessenger.getInstance().enterChat(fromAccount!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        MimcMessenger.getInstance().removeListener(letterListener)
        MimcMessenger.getInstance().leaveChat()
    }

    /**
     * Waits 100 ms so newly added rows are laid out first. With scrollAgain it scrolls once more
     * after another 100 ms, for bulk loads whose first pass may land short; each pass reads
     * itemCount at the moment it runs.
     */
    private fun scrollToBottom(scrollAgain: Boolean = false) {
        recycler_view.postDelayed({
            adapter?.let {
                recycler_view.scrollToPosition(it.itemCount - 1)
                if (scrollAgain) {
                    recycler_view.postDelayed({
                        recycler_view.scrollToPosition(it.itemCount - 1)
                    }, 100L)
                }
            }
        }, 100L)
    }

    private val letterListener = object : LetterListener {
        // Single letters are ignored; only the batch callback below adds rows.
        override fun onReceiveLetter(letter: Letter) {}

        override fun onReceiveLetters(letterList: List<Letter>) {
            // The callback is moved to the main thread, since adapter changes must happen there.
            runOnUiThread { adapter?.addItems(letterList.toMutableList()) }
        }
    }

    private fun bindHeader() {
        UserSession.getInstance().profile?.let {
            // The header shows the signed-in user's own avatar, not the peer's.
            ImageLoader.loadAvatar(iv_avatar, it.avatar)
        }
        tv_title.text = fromUsername

        // Tapping it opens the Boxing multi-image picker, with camera and GIFs allowed, under
        // request code 1024, which onActivityResult checks.
        iv_avatar.setOnClickListener {
            val config = BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                    .needCamera(R.drawable.ic_camera_enhance_white_24dp)
                    .needGif()
            Boxing.of(config)
                    .withIntent(this@ChatActivity, BoxingActivity::class.java)
                    .start(this@ChatActivity, 1024)
        }
    }

    private val letterItemConfig = object : ItemAdapterConfig<Letter, MessageViewHolder>(Letter::class.java) {
        override fun getLayoutIds(): IntArray {
            return intArrayOf(R.layout.item_chat_left, R.layout.item_chat_right)
        }

        override fun createViewHolder(itemView: View, viewType: Int) = MessageViewHolder(itemView)

        // The view type is the layout id itself, chosen by whether the peer sent the letter.
        override fun getViewType(adapterPosition: Int, data: Letter): Int {
            return if (data.fromAccount == fromAccount) R.layout.item_chat_left else R.layout.item_chat_right
        }

        override fun bindViewHolder(holder: MessageViewHolder, data: Letter) {
            holder.setLetter(data)
            // Holders are reused, so the failure icon from an earlier row is cleared before
            // binding.
            holder.ivLoadfailed.visibility = View.GONE
            // Rows with no content get only the avatar below, and message types other than 103 and
            // 104 change no content views.
            data.msgContent?.takeIf { it.content != null }?.let {
                val contentStr = String(it.content, Charsets.UTF_8)
                when (data.msgContent!!.msgType) {
                    103 -> {
                        holder.ivImage.visibility = View.GONE
                        holder.tvContent.visibility = View.VISIBLE
                        holder.viewTriangle.visibility = View.VISIBLE
                        holder.tvContent.text = contentStr
                        holder.progressBar.visibility = View.GONE
                    }
                    104 -> {
                        LogUtils.logVerbose("ChatActivity", holder.adapterPosition)
                        holder.ivImage.visibility = View.VISIBLE
                        holder.tvContent.visibility = View.GONE
                        holder.viewTriangle.visibility = View.GONE

                        val url = if (contentStr.startsWith("http")) contentStr else "file://$contentStr"
                        var builder: RequestBuilder<Drawable> = Glide.with(this@ChatActivity)
                                .load(url)
                                .listener(object : RequestListener<Drawable> {

                                    override fun onLoadFailed(e: GlideException?, model: Any?,
                                                              target: Target<Drawable>?,
                                                              isFirstResource: Boolean): Boolean {
                                        // The holder may have been rebound to a text letter before
                                        // the load failed, so the failure icon is shown only if
                                        // its current letter is still an image. Returning true
                                        // tells Glide the failure is handled.
                                        holder.progressBar.visibility = View.GONE
                                        holder.progressBar.tag = "failed"
                                        holder.getLetter()?.msgContent?.takeIf {
                                            it.msgType == 104
                                        }?.let { holder.ivLoadfailed.visibility = View.VISIBLE }
                                        return true
                                    }

                                    override fun onResourceReady(resource: Drawable, model: Any?,
                                                                 target: Target<Drawable>,
                                                                 dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                        // Returning false lets Glide go on and put the drawable
                                        // into ivImage.
                                        holder.progressBar.visibility = View.GONE
                                        holder.ivLoadfailed.visibility = View.GONE
                                        return false
                                    }

                                })

                        val imgLayoutParams = holder.ivImage.layoutParams
                        holder.progressBar.visibility = View.VISIBLE
                        // With no stored size, the image fills a square thumbnail and is
                        // center-cropped. Otherwise it keeps its aspect ratio within maxImageSize:
                        // with a 600 px cap, 1200x800 gives 600x400, while 400x1000 first gives
                        // 400x1000, then height 600 and width 240.
                        if (data.msgContent!!.width == 0 || data.msgContent!!.height == 0) {
                            imgLayoutParams.width = thumbnailSize
                            imgLayoutParams.height = thumbnailSize
                            builder = builder.centerCrop()
                        } else {
                            val maxImgSize: Int = maxImageSize
                            val aspectRatio = data.msgContent!!.width.toFloat() / data.msgContent!!.height
                            imgLayoutParams.width = if (data.msgContent!!.width > maxImgSize) {
                                maxImgSize
                            } else {
                                data.msgContent!!.width
                            }
                            imgLayoutParams.height = (imgLayoutParams.width / aspectRatio).toInt()
                            if (imgLayoutParams.height > maxImgSize) {
                                imgLayoutParams.height = maxImgSize
                                imgLayoutParams.width = (imgLayoutParams.height * aspectRatio).toInt()
                            }
                        }
                        // The box is set before into(), so Glide sizes the request to it.
                        holder.ivImage.layoutParams = imgLayoutParams
                        builder.into(holder.ivImage)
                    }
                }
            }

            // Left rows are the peer's letters, right rows the signed-in user's own.
            (if (data.fromAccount == fromAccount) fromUserAvatar else UserSession.getInstance().profile?.avatar)?.let {
                ImageLoader.loadAvatar(holder.avatarView, it)
            }
        }
    }

    /**
     * Reads the first local page. An empty page on an empty list triggers the cloud history pull;
     * otherwise the rows are added and scrolled to twice, so an empty page on a non-empty list
     * only scrolls.
     */
    private fun loadLocalLetters() {
        addDisposable(Letters.getInstance().getLetters(fromAccount, page).subscribe(Consumer<List<Letter>> { list ->
            if (list.isEmpty() && adapter?.itemCount == 0) {
                loadHistory()
            } else {
                adapter?.addItems(list.toMutableList())
                scrollToBottom(true)
            }
        }, LettersErrorHandler))
    }

    private fun loadHistory() {
        // Signed-in user's own id, used to tell their messages from the peer's.
        val uuid: String = UserSession.getInstance().token.uuid
        // pulls roughly the last half year of messages
        addDisposable(MiCloud.pullHistory(MimcMessenger.getInstance().getToken(), uuid, fromAccount,
                System.currentTimeMillis() - 15768000000L, System.currentTimeMillis(), 30)
                .subscribe(Consumer<MiP2PMessage> { p2pMessage: MiP2PMessage ->
                    val letterList: MutableList<Letter> = mutableListOf()
                    // Null messages yield an empty list, which is still saved and added.
                    p2pMessage.messages?.forEach { msg ->
                        val letter = Letter()
                        letter.fromAccount = msg.fromAccount
                        // A message the user sent is addressed to the peer, and one from anyone
                        // else to the user.
                        letter.toAccount = if (msg.fromAccount == uuid) fromAccount else uuid
                        letter.isGroup = false
                        letter.msgContent = try {
                            // The payload goes through Base64.decode and is parsed as JSON. If that
                            // throws, the raw payload is kept as content, with bizType as the
                            // message type.
                            JSONObject.parseObject(String(Base64.decode(msg.payload),
                                    Charsets.UTF_8), MsgContent::class.java)
                        } catch (e: Exception) {
                            // The fallback gets a fresh msgId and keeps the server timestamp.
                            MsgContent().apply {
                                msgId = MsgHelper.nextID()
                                msgType = msg.bizType.toInt()
                                timestamp = msg.ts
                                version = 1
                                content = msg.payload.toByteArray()
                            }
                        }
                        letterList.add(letter)
                    }
                    // Saved so the next visit finds these letters locally; nothing waits for the
                    // save before they are shown.
                    Letters.getInstance().saveLetters(letterList).subscribe()
                    adapter?.addItems(letterList.toMutableList())
                    scrollToBottom(true)
                }, HistoryErrorHandler))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed picker result is ignored.
        if (resultCode != Activity.RESULT_OK) return

        val medias: ArrayList<BaseMedia>? = Boxing.getResult(data)
        if (requestCode == 1024) {
            // The first pick fetches the token on an io thread and sends the images from there;
            // later picks use the cached token and send right away.
            if (uploadToken.isNullOrEmpty()) {
                addDisposable(MiCloud.getUploadToken()
                        .subscribeOn(Schedulers.io())
                        .subscribe(Consumer<ResponseWrapper<String>> { wrapper ->
                            uploadToken = wrapper.data
                            medias?.forEach { media ->
                                if (media is ImageMedia) sendImage(media)
                            }
                        }, LoggingErrorHandler))
            } else {
                medias?.forEach { media ->
                    if (media is ImageMedia) sendImage(media)
                }
            }
        }
    }

    /**
     * Builds a type 104 message holding the local path and the picked size, and shows it at once
     * as the user's own letter. It then compresses and uploads the file, and on success rewrites
     * that same letter's content to the remote URL before sending.
     */
    private fun sendImage(media: ImageMedia) {
        val picMessage = MsgContent().apply {
            version = 1
            msgId = MsgHelper.nextID()
            msgType = 104
            timestamp = System.currentTimeMillis()
            content = media.path.toByteArray(Charsets.UTF_8)
            width = media.width
            height = media.height
        }
        val localLetter: Letter = Letter().apply {
            toAccount = this@ChatActivity.fromAccount
            fromAccount = UserSession.getInstance().token.uuid
            isGroup = false
            msgContent = picMessage
        }
        // Posted to the main thread because sendImage can run on the io thread after the token
        // fetch.
        runOnUiThread { adapter?.addItem(localLetter) }
        // Luban skips files under the ignoreBy size in KB, and the filter keeps GIFs uncompressed.
        Luban.with(Shequ.getInstance())
                .load(File(media.path))
                .ignoreBy(1024)
                .filter(NonGifImageFilter)
                .setCompressListener(object : OnCompressListener {

                    override fun onStart() {
                    }

                    // A compression failure only shows a toast; the local row stays as it is.
                    override fun onError(e: Throwable?) {
                        ToastUtils.showToast("发送图片失败，请重试")
                    }

                    override fun onSuccess(file: File?) {
                        // The message is sent only when the upload reports success; otherwise the
                        // row keeps pointing at the local file.
                        PicService.upload(file, null, uploadToken, { _, info, response ->
                            if (info.isOK) {
                                val imgUrl = response.getString("key")
                                // The content is rewritten in place, so any later rebind of this
                                // row loads the remote URL.
                                localLetter.msgContent!!.content =
                                        "http://im.cdn.example/$imgUrl".toByteArray(Charsets.UTF_8)
                                MimcMessenger.getInstance().sendMessage(fromAccount!!,
                                        104, "http://im.cdn.example/$imgUrl", localLetter,
                                        media.width, media.height)
                            }
                        }, NoOpProgressHandler, null)
                    }
                }).launch()
    }

    /**
     * Keeps the Letter it was last bound to, so the click handlers and Glide callbacks act on the
     * row's current letter.
     */
    private class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var letter: Letter? = null
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val avatarView: ImageView = view.findViewById(R.id.iv_avatar)
        val ivImage: ImageView = view.findViewById(R.id.iv_image)
        val viewTriangle: View = view.findViewById(R.id.view_triangle)
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
        val ivLoadfailed: ImageView = view.findViewById(R.id.iv_load_failed)

        init {
            // Opens the sender's user page; taps before the first bind do nothing.
            avatarView.setOnClickListener {
                letter?.let {
                    ARouter.getInstance().build("/activity/user")
                            .withString("extra_user_uuid", letter!!.fromAccount)
                            .navigation()
                }
            }

            ivImage.setOnClickListener {
                // Uses the same URL rule as bindViewHolder and opens the full image.
                val contentStr = String(letter?.msgContent?.content!!, Charsets.UTF_8)
                val url = if (contentStr.startsWith("http")) contentStr else "file://$contentStr"
                ARouter.getInstance().build("/activity/avatar")
                        .withString("extra_avatar_url", url)
                        .navigation()
            }
        }

        fun getLetter() = letter

        fun setLetter(letter: Letter?) {
            this.letter = letter
        }
    }
}
