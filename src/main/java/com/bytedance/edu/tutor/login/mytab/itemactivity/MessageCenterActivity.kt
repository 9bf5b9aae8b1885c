/*
 * Shows a list of notices and notice groups, or opens straight into the interactive fragment when
 * the launch URI asks for the interaction center. At page creation the activity asks
 * MessageCenterViewModel for data and observes its load status and message list. Each non-empty
 * list is copied into the messages list that MessageItemAdapter reads, and each status sets the
 * refresh layout, empty view and footer. A tap on a row records that row's cursor in the view
 * model. When the user later returns through onResume or onBackPressed, refreshPage runs.
 */
package com.bytedance.edu.tutor.login.mytab.itemactivity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.bytedance.edu.tutor.TutorUnreadManager
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.login2.R
import com.bytedance.edu.tutor.login.databinding.MyTabMessageCenterActivityViewBinding
import com.bytedance.edu.tutor.login.itemdata.CursorItemData
import com.bytedance.edu.tutor.login.itemdata.MessageGroupData
import com.bytedance.edu.tutor.login.itemdata.MessageItemData
import com.bytedance.edu.tutor.login.mytab.itemfragment.InteractiveMessageCenterFragmentBaseFragment
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.LoadStatus
import com.bytedance.edu.tutor.login.viewmodel.MessageCenterViewModel
import com.bytedance.edu.tutor.login.widget.LoginFrameView
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.k12.hippo.model.kotlin.NoticeType
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.view.BadgeView
import kotlinx.android.synthetic.main.my_tab_message_center_activity_view.*
import org.json.JSONObject

class MessageCenterActivity : BaseActivity() {

    /**
     * Activity-scoped view model. Its refreshing and pendingCursor fields are written in the click
     * handler and read again in onResume and onBackPressed.
     */
    val viewModel by viewModels<MessageCenterViewModel>()

    var adapter: MessageItemAdapter? = null

    /**
     * Backing list for the adapter, passed to its constructor and to setNewData. The click and
     * exposure handlers index into it by adapter position, so its order must match the rows on
     * screen.
     */
    val messages = mutableListOf<CursorItemData>()

    private var footerView: LoginFrameView? = null

    private var binding: MyTabMessageCenterActivityViewBinding? = null

    /**
     * Computed once per activity. It is true only when the launching intent carries a data URI
     * whose string contains //interaction_center; with no URI it is false.
     */
    private val interactionEntryLazy by lazy {
        val dataUri = intent.data
        dataUri?.toString()?.contains("//interaction_center") == true
    }

    override fun getPageName(): String {
        return "notice_center"
    }

    /**
     * The content view is set here from the view binding, and the binding is kept for
     * providePadAdapterViews. The method then returns null instead of a layout id.
     */
    override fun getLayoutId(): Int? {
        val binding =
            MyTabMessageCenterActivityViewBinding.inflate(layoutInflater).also {
                setContentView(it.root)
                bindBackButton(it)
            }
        this.binding = binding
        return null
    }

    override fun initData() {
        super.initData()
        // In interaction-center mode the adapter and refresh listeners are never created, so
        // adapter stays null and every later adapter?. call does nothing.
        if (isInteractionCenter()) {
            openInteractionFragment()
            return
        }
        adapter = MessageItemAdapter().apply {
            setHasStableIds(true)
        }
        (messageList.apply {
            adapter = this@MessageCenterActivity.adapter
            layoutManager = FixedLinearLayoutManager(this@MessageCenterActivity)
            // Without an item animator, the notifyItemChanged call after a tap redraws the row
            // with no change animation.
            itemAnimator = null
        })
        adapter?.setOnItemClickListener { _, _, position ->
            if (!tryClick()) return@setOnItemClickListener
            val message = messages.getOrNull(position)
            // Item type 1 is a single notice; every other row, including a null message from an
            // out-of-range position, goes to the group branch.
            if (message != null && message.itemType == 1) {
                (message as? MessageItemData)?.apply {
                    // An unread notice is tracked as is_unread 1 with red_dot_num -1; a read
                    // notice sends 0 for both.
                    JSONObject().apply {
                        put("item_type", "system_message")
                        put("is_unread", if (isRead) 0 else 1)
                        put("red_dot_num", if (isRead) 0 else -1)
                        put("notice_id", noticeId)
                    }.let {
                        ClickTracker.trackClickButton(
                            "view_detail",
                            it,
                            this@MessageCenterActivity
                        )
                    }
                    userSchema?.let {
                        // Live tutor ready notices open through SchemeRouter.openRoma with
                        // enterFrom "notice_center". Every other scheme goes through the router
                        // call below.
                        if (noticeType == NoticeType.TuringLiveTutorReadyNotice) {
                            SchemeRouter.openRoma(
                                LiveTutorSchemeModel(
                                    scheme = it,
                                    enterFrom = "notice_center"
                                ),
                                this@MessageCenterActivity
                            )
                        } else {
                            com.bytedance.router.i.a(this@MessageCenterActivity, it)
                                .a()
                        }
                    }
                    (message as? MessageItemData)?.also {
                        // The read state is reported to the view model by noticeId.
                        viewModel.markNoticeReadById(it.noticeId)
                    }
                    (viewModel.messagesLiveData.value?.getOrNull(position) as? MessageItemData)?.isRead = true
                }
            } else {
                (message as? MessageGroupData)?.apply {
                    JSONObject().apply {
                        put("item_type", "interact_message")
                        // Example: a group with 3 unread is tracked as is_unread 1 and red_dot_num
                        // 3; with 0 unread, both values are 0.
                        put("is_unread", if (messageNum > 0) 1 else 0)
                        put("red_dot_num", messageNum)
                    }.let { json ->
                        ClickTracker.trackClickButton(
                            "view_detail",
                            json,
                            this@MessageCenterActivity
                        )
                    }
                }
                // Set before the interactive fragment opens, the same as in
                // openInteractionFragment.
                viewModel.refreshing = true
                // Clear the unread count of the opened group
                (message as? MessageGroupData)?.copy(messageNum = 0)?.let {
                    // Only the local messages list gets the zero-count copy; the view model list
                    // keeps the old count. bindItem shows the badge only when messageNum > 0, so
                    // the rebind hides it.
                    messages[position] = it
                }
                val fragment = InteractiveMessageCenterFragmentBaseFragment()
                // The tag "InteractiveMessageCenter" is what onResume looks for. The back stack
                // entry lets onBackPressed pop this fragment instead of finishing the activity.
                supportFragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.content, fragment, "InteractiveMessageCenter")
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
                attachActivity(fragment)
            }
            // Rebinds the tapped row so a changed read state or group count shows at once.
            adapter?.notifyItemChanged(position)
            // Stays null when the position had no message. When it is non-null, the next onResume
            // (with the fragment gone) or back press calls refreshPage.
            viewModel.pendingCursor = message?.cursor
        }
        // Pull-to-refresh reloads through getMessageCenterData; load-more asks the view model for
        // the next page.
        messageSmartRefresh?.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            viewModel.getMessageCenterData()
        })
        messageSmartRefresh?.setOnLoadMoreListener {
            viewModel.fetchMore()
        }
    }

    /**
     * This transaction is not added to the back stack, so onBackPressed sees zero entries and
     * finishes the activity.
     */
    private fun openInteractionFragment() {
        viewModel.refreshing = true
        val fragment = InteractiveMessageCenterFragmentBaseFragment()
        supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .add(R.id.content, fragment, "InteractiveMessageCenter")
            .commitAllowingStateLoss()
        attachActivity(fragment)
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // Observers are attached in both modes, but the list request is made only outside
        // interaction-center mode.
        observeViewModel()
        if (!isInteractionCenter()) {
            viewModel.getMessageCenterData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only if a row tap recorded a cursor and the interactive fragment is not
        // showing, for example when coming back from a scheme opened by a notice tap.
        if (viewModel.pendingCursor != null && supportFragmentManager.findFragmentByTag("InteractiveMessageCenter") == null) {
            viewModel.refreshPage()
        }
    }

    private fun bindBackButton(binding: MyTabMessageCenterActivityViewBinding) {
        binding.backButton.setDebouncedClickListener {
            onBackPressed()
        }
    }

    private fun observeViewModel() {
        viewModel.loadStatus.observe(this) {
            when (it) {
                LoadStatus.Start -> {
                    // For Start, the refresh layout changes only while no list has arrived yet.
                    if (viewModel.messagesLiveData.value == null) {
                        messageSmartRefresh.c(false)
                        messageSmartRefresh.b(false)
                    }
                }
                LoadStatus.Fail -> {
                    // With no list yet, the network error appears in the empty view, whose retry
                    // runs getMessageCenterData again. With rows already shown, a toast is used
                    // instead.
                    if (viewModel.messagesLiveData.value == null) {
                        emptyView.setupTitleText(resources.getString(R.string.net_error_hint))
                        emptyView.updateStatus(LoadResult.NET_ERROR) {
                            viewModel.getMessageCenterData()
                        }
                    } else {
                        ToastManager.showToast(getString(R.string.net_error_hint))
                        messageSmartRefresh.b()
                        messageSmartRefresh.c()
                    }
                }
                LoadStatus.NoContent -> {
                    // No content shows the empty state and removes any footer.
                    emptyView.updateStatus(LoadResult.EMPTY)
                    messageSmartRefresh.c(true)
                    messageSmartRefresh.b(false)
                    messageSmartRefresh.b()
                    removeFooterView()
                    emptyView.setupTitleText("\u6682\u65e0\u66f4\u591a\u6d88\u606f")
                }
                LoadStatus.NoMore -> {
                    // No more data leaves the rows in place and adds the footer after the last
                    // row.
                    emptyView.updateStatus(LoadResult.FINISH_LOAD)
                    messageSmartRefresh.c(true)
                    messageSmartRefresh.b(false)
                    addFooterView()
                    messageSmartRefresh.b()
                }
                else -> {
                    // Every other status sets the empty view to FINISH_LOAD and removes the
                    // footer.
                    emptyView.updateStatus(LoadResult.FINISH_LOAD)
                    messageSmartRefresh.c(true)
                    messageSmartRefresh.b(true)
                    removeFooterView()
                    messageSmartRefresh.b()
                    messageSmartRefresh.c()
                }
            }
        }
        viewModel.messagesLiveData.observe(this) {
            // An empty list is ignored, so the previous rows stay on screen.
            if (it.isNotEmpty()) {
                messages.clear()
                messages.addAll(it)
                // If the RecyclerView is in the middle of a layout pass, the data swap is posted
                // to run afterwards instead of changing the adapter during layout.
                if (messageList?.isComputingLayout == true) {
                    messageList?.post { adapter?.setNewData(messages) }
                } else {
                    adapter?.setNewData(messages)
                }
            }
        }
    }

    fun addFooterView() {
        try {
            // Removing first keeps at most one footer. A single LoginFrameView is created once and
            // reused on later calls.
            removeFooterView()
            if (footerView == null) {
                footerView = LoginFrameView(this)
            }
            adapter?.addFooterView(footerView)
        } catch (e: Exception) {
            Logger2.e("MessageCenterActivity", "setRecyclerViewFooter:$e")
        }
    }

    fun removeFooterView() {
        try {
            // Exceptions from the adapter are logged instead of thrown, both here and in
            // addFooterView.
            adapter?.removeAllFooterView()
        } catch (e: Exception) {
            Logger2.e("MessageCenterActivity", "delFooter:$e")
        }
    }

    fun reportItemExposure(message: CursorItemData?) {
        // Uses the same is_unread and red_dot_num rules as the click tracking, sent as item-show
        // events. Any other message type, or null, sends nothing.
        if (message is MessageItemData) {
            JSONObject().apply {
                put("is_unread", if (!message.isRead) 1 else 0)
                put("red_dot_num", if (!message.isRead) -1 else 0)
                put("notice_id", message.noticeId)
            }.let {
                ClickTracker.trackItemShow("system_message", it, this@MessageCenterActivity)
            }
        } else if (message is MessageGroupData) {
            JSONObject().apply {
                put("is_unread", if (message.messageNum > 0) 1 else 0)
                put("red_dot_num", message.messageNum)
            }.let {
                ClickTracker.trackItemShow("interact_message", it, this@MessageCenterActivity)
            }
        }
    }

    private fun isInteractionCenter() = interactionEntryLazy

    /** Puts the opened fragment on screen now, so its page starts with the activity's state as it is. */
    private fun attachActivity(fragment: InteractiveMessageCenterFragmentBaseFragment) {
        // Runs the just-committed transaction synchronously instead of waiting for the main loop.
        supportFragmentManager.executePendingTransactions()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The fragment is popped synchronously, and then the page refreshes if a row tap left
            // a cursor behind.
            supportFragmentManager.popBackStackImmediate()
            if (viewModel.pendingCursor != null) {
                viewModel.refreshPage()
            }
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Requests unread counts from TutorUnreadManager each time the page is paused.
        TutorUnreadManager.requestUnread()
    }

    /**
     * Main-thread handler used only for the click-reset delay; onDestroy clears all its pending
     * callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private var clickAllowed = true
    /**
     * When posted by tryClick, this reopens the click gate after the delay.
     */
    private val clickResetTask = Runnable { clickAllowed = true }

    // Ignores further item clicks for one second after an accepted click
    private fun tryClick(): Boolean {
        if (!clickAllowed) return false
        clickAllowed = false
        handler.postDelayed(clickResetTask, 1000L)
        return true
    }

    override fun providePadAdapterViews(): MutableList<PadViewConfig> {
        val list = mutableListOf<PadViewConfig>()
        // Adds the list's view id only after getLayoutId has stored the binding; otherwise the
        // returned list is empty.
        binding?.let { list.add(PadViewConfig(it.messageList.id)) }
        return list
    }

    companion object {}

    /**
     * Inner class, so it reads the activity's messages list and calls reportItemExposure directly.
     */
    inner class MessageItemAdapter :
        BaseMultiItemQuickAdapter<CursorItemData, BaseViewHolder>(messages) {

        init {
            // Both view types use the same row layout; bindItem decides which views are visible by
            // view type.
            addItemType(0, R.layout.my_tab_message_list)
            addItemType(1, R.layout.my_tab_message_list)
        }

        override fun convert(helper: BaseViewHolder, item: CursorItemData?) {
            bindItem(helper, item)
        }

        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            // With one footer, its position equals messages.size, so getOrNull returns null and
            // reportItemExposure sends nothing for it.
            val position = holder.absoluteAdapterPosition
            reportItemExposure(messages.getOrNull(position))
        }

        protected fun bindItem(helper: BaseViewHolder, item: CursorItemData?) {
            when (helper.itemViewType) {
                // Group row: the read dot is always hidden. The badge shows the count when
                // messageNum > 0 (for example, 5 shows 5) and is hidden at 0 or for null data.
                0 -> {
                    val data = item as? MessageGroupData
                    helper.getView<SimpleDrawViewWrapper>(R.id.messageIc)
                        .setImageURL(data?.icon)
                    helper.setText(R.id.messageTitle, data?.title)
                    helper.setVisible(R.id.readPoint, false)
                    if ((data?.messageNum ?: 0) > 0) {
                        helper.setVisible(R.id.badge_view, true)
                        helper.getView<BadgeView>(R.id.badge_view).showCount(data?.messageNum ?: 0)
                    } else {
                        helper.setVisible(R.id.badge_view, false)
                    }
                    helper.setText(R.id.messageContent, data?.shortInfo ?: "")
                    helper.setText(
                        R.id.timeTextView,
                        data?.timeInfo ?: ""
                    )
                }
                1 -> {
                    val data = item as? MessageItemData
                    helper.getView<SimpleDrawViewWrapper>(R.id.messageIc)
                        .setImageURL(data?.avatarUrl)
                    helper.setText(R.id.messageTitle, data?.userName)
                    // Notice row: a read notice shows neither marker. An unread live tutor notice
                    // shows a badge with 1, and any other case shows the read dot.
                    if (data != null && data.isRead) {
                        helper.setVisible(R.id.readPoint, false)
                        helper.setVisible(R.id.badge_view, false)
                    } else if (data?.noticeType == NoticeType.TuringLiveTutorReadyNotice) {
                        helper.setVisible(R.id.readPoint, false)
                        helper.setVisible(R.id.badge_view, true)
                        helper.getView<BadgeView>(R.id.badge_view).showCount(1)
                    } else {
                        helper.setVisible(R.id.readPoint, true)
                        helper.setVisible(R.id.badge_view, false)
                    }
                    helper.setText(R.id.messageContent, data?.shortInfo ?: "")
                    helper.setText(R.id.timeTextView, data?.timeInfo ?: "")
                }
            }
        }
    }
}
