/*
 * Shows a paged, pull-to-refresh list of interactive messages that it takes from
 * InteractiveMessageViewModel. initViews builds the adapter and wires the scroll, row-child click,
 * refresh and load-more listeners. initData observes the load status and the message list LiveData
 * to drive the refresh layout, the empty view and the footer. A click on a row child opens either
 * its userSchema or its creationSchema, marks the item read and records its cursor, and onResume
 * uses that cursor to reload. View lookups go through a cache that is cleared in onDestroyView.
 */
package com.bytedance.edu.tutor.login.mytab.itemfragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.login.itemdata.MessageItemData
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.InteractiveMessageViewModel
import com.bytedance.edu.tutor.login.viewmodel.LoadStatus
import com.bytedance.edu.tutor.login.widget.LoginFrameView
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.widget.recyclerView.FixedLinearLayoutManager
import com.bytedance.router.Router
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.edu.tutor.guix.avatar.AvatarWidget
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import org.json.JSONObject

class InteractiveMessageCenterFragmentBaseFragment : BaseFragment() {
    companion object

    /**
     * Created in initViews; the click listener reaches it through this@ because its own adapter
     * parameter shadows this name.
     */
    var adapter: InteractiveMessageItemAdapter? = null


    /**
     * Built at most once, on the first showFooter with a non-null context, then reused each time
     * the footer is added again.
     */
    private var footerView: LoginFrameView? = null
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so every caller here shares
     * the same message list, load status and clickedCursor.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(InteractiveMessageViewModel::class.java)
    }
    /**
     * Keeps the "slide" event to at most one report for each fragment instance.
     */
    var hasReportedSlide = false

    override fun initViews() {
        super.initViews()
        (findCachedView(R.id.aau) as TutorNavBar).setLeftClickListener {
            activity?.onBackPressed()
        }
        adapter = InteractiveMessageItemAdapter()
        (findCachedView(R.id.x_) as RecyclerView).adapter = adapter
        (findCachedView(R.id.x_) as RecyclerView).layoutManager = context?.let {
            FixedLinearLayoutManager(
                context = it
            )
        }
        (findCachedView(R.id.x_) as RecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A dy of 0 also arrives after layout passes with no real scroll, so only a
                // vertical move counts as a slide.
                if (dy != 0 && !hasReportedSlide) {
                    ClickTracker.trackClickButton("slide", context = context)
                    hasReportedSlide = true
                }
            }
        })
        (findCachedView(R.id.x_) as RecyclerView).addOnItemTouchListener(object :
            OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // A click counts as a user click when the clicked view is the name text (a47) or
                // the avatar (a46) in the row at position; the adapter binds both of these.
                if (view == adapter?.getViewByPosition(
                        findCachedView(
                            R.id.x_
                        ) as RecyclerView?, position, R.id.a47
                    ) || view == adapter?.getViewByPosition(
                        findCachedView(R.id.x_) as RecyclerView?,
                        position,
                        R.id.a46
                    )
                ) {
                    val params = JSONObject().apply {
                        // The value is 1 only when the item exists and isRead is false; a missing
                        // item reports 0.
                        put("is_unread", if (viewModel.messageList().value?.getOrNull(position)?.isRead == false) 1 else 0)
                    }
                    ClickTracker.trackClickButton("interact_user", params, context)
                    viewModel.messageList().value?.getOrNull(position)?.let {
                        // With no userSchema, nothing is opened, marked read or redrawn.
                        it.userSchema?.let { url ->
                            Router.a(context, url).a()
                            // markAsRead informs the view model, while the isRead write below
                            // changes the shared list item so the rebind hides the unread marker.
                            viewModel.messageList().value?.getOrNull(position)?.let {
                                viewModel.markAsRead(it.noticeId)
                            }
                            viewModel.messageList().value?.getOrNull(position)?.isRead = true
                            // notifying while the list computes its layout is not allowed, so defer it
                            if ((findCachedView(R.id.x_) as RecyclerView?)?.isComputingLayout != true) {
                                this@InteractiveMessageCenterFragmentBaseFragment.adapter?.notifyItemChanged(position)
                            } else {
                                (findCachedView(R.id.x_) as RecyclerView?)?.post {
                                    this@InteractiveMessageCenterFragmentBaseFragment.adapter?.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                } else {
                    // Every other registered child, currently am8, opens the creation page
                    // instead.
                    val params = JSONObject().apply {
                        put("is_unread", if (viewModel.messageList().value?.getOrNull(position)?.isRead == false) 1 else 0)
                    }
                    ClickTracker.trackClickButton("my_work", params, context)
                    viewModel.messageList().value?.getOrNull(position)?.let {
                        // With no creationSchema, nothing is opened, marked read or redrawn.
                        it.creationSchema?.let { url ->
                            Router.a(context, url).a()
                            viewModel.messageList().value?.getOrNull(position)?.let {
                                viewModel.markAsRead(it.noticeId)
                            }
                            viewModel.messageList().value?.getOrNull(position)?.isRead = true
                            // notifying while the list computes its layout is not allowed, so defer it
                            if ((findCachedView(R.id.x_) as RecyclerView?)?.isComputingLayout != true) {
                                this@InteractiveMessageCenterFragmentBaseFragment.adapter?.notifyItemChanged(position)
                            } else {
                                (findCachedView(R.id.x_) as RecyclerView?)?.post {
                                    this@InteractiveMessageCenterFragmentBaseFragment.adapter?.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                }
                // Set on every child click, even when no schema was found; onResume then reloads
                // from this cursor.
                viewModel.clickedCursor = viewModel.messageList().value?.getOrNull(position)?.cursor
            }
        })
        (findCachedView(R.id.alp) as SmartRefreshLayout?)?.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            // Pull-to-refresh delegates to the view model, and the result comes back through
            // loadStatus and messageList.
            viewModel.refresh()
        })
        (findCachedView(R.id.alp) as SmartRefreshLayout?)?.setOnLoadMoreListener(OnLoadMoreListener {
            // Load-more works the same way; the status observer later ends the loading state.
            viewModel.loadMore()
        })
    }

    override fun onResume() {
        super.onResume()
        // A resume without an earlier click keeps the current data and makes no request.
        if (viewModel.clickedCursor != null) {
            viewModel.reloadFromClickedCursor()
        }
    }

    override fun onPageCreated(bundle: Bundle?) {
        super.onPageCreated(bundle)
        // Starts the first load when the page is created.
        viewModel.refresh()
    }

    override fun initData() {
        super.initData()
        // Observing with viewLifecycleOwner stops the updates once the view is destroyed, which
        // fits with the view cache being cleared then.
        viewModel.loadStatus().observe(viewLifecycleOwner) {
            when (it) {
                LoadStatus.Start -> {
                    // A null list means nothing has loaded yet, so this branch runs only on the
                    // first load.
                    if (viewModel.messageList().value == null) {
                        (findCachedView(R.id.alp) as SmartRefreshLayout).c(false)
                        (findCachedView(R.id.alp) as SmartRefreshLayout).b(false)
                    }
                }
                LoadStatus.Fail -> {
                    // On a failed first load, the empty view shows the error with a retry that
                    // calls refresh; with data already shown, a toast appears and the list stays.
                    if (viewModel.messageList().value == null) {
                        (findCachedView(R.id.ua) as TutorBaseEmptyView).setupTitleText(
                            getString(R.string.bfs)
                        )
                        (findCachedView(R.id.ua) as TutorBaseEmptyView).updateStatus(
                            LoadResult.NET_ERROR,
                        ) {
                            viewModel.refresh()
                        }
                    } else {
                        ToastManager.show(getString(R.string.bfs))
                        (findCachedView(R.id.alp) as SmartRefreshLayout).b()
                        (findCachedView(R.id.alp) as SmartRefreshLayout).c()
                    }
                }
                // The end of the data shows the footer, and loading more is then finished.
                LoadStatus.NoMore -> {
                    (findCachedView(R.id.ua) as TutorBaseEmptyView).updateStatus(
                        LoadResult.FINISH_LOAD
                    )
                    (findCachedView(R.id.alp) as SmartRefreshLayout).c(true)
                    (findCachedView(R.id.alp) as SmartRefreshLayout).a(0, true, true)
                    (findCachedView(R.id.alp) as SmartRefreshLayout).b(false)
                    showFooter()
                    (findCachedView(R.id.alp) as SmartRefreshLayout).b()
                }
                // An empty result drops any footer and sets the empty view title.
                LoadStatus.NoContent -> {
                    (findCachedView(R.id.ua) as TutorBaseEmptyView)
                        .updateStatus(LoadResult.EMPTY,)
                    (findCachedView(R.id.alp) as SmartRefreshLayout).c(true)
                    (findCachedView(R.id.alp) as SmartRefreshLayout).b(false)
                    (findCachedView(R.id.alp) as SmartRefreshLayout).b()
                    removeFooter()
                    (findCachedView(R.id.ua) as TutorBaseEmptyView)
                        .setupTitleText("暂无更多消息")
                }
                else -> {
                    (findCachedView(R.id.ua) as TutorBaseEmptyView).updateStatus(
                        LoadResult.FINISH_LOAD
                    )
                    (findCachedView(R.id.alp) as SmartRefreshLayout).c(true)
                    (findCachedView(R.id.alp) as SmartRefreshLayout).b(true)
                    removeFooter()
                    (findCachedView(R.id.alp) as SmartRefreshLayout).b()
                    (findCachedView(R.id.alp) as SmartRefreshLayout).c()
                }
            }
        }
        viewModel.messageList().observe(viewLifecycleOwner) {
            // An empty list is ignored, so the adapter keeps its previous rows; a non-empty one
            // replaces them all.
            if (it.isNotEmpty()) {
                adapter?.setNewData(it)
            }
        }
    }

    fun showFooter() {
        try {
            // Removing first keeps at most one footer attached.
            removeFooter()
            if (footerView == null) {
                // If the context is null, footerView stays null and the addFooterView call below
                // gets null.
                footerView = context?.let { LoginFrameView(it) }
            }
            adapter?.addFooterView(footerView)
        } catch (e: Exception) {
            // Failures are only logged, so a footer error never breaks the status handling.
            Logger2.e("InteractiveMessageCenterFragmentBaseFragment", "setRecyclerViewFooter:$e")
        }
    }

    fun removeFooter() {
        try {
            adapter?.removeAllFooterView()
        } catch (e: Exception) {
            Logger2.e("InteractiveMessageCenterFragmentBaseFragment", "delFooter:$e")
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, so the TuringCommunity group is marked read every time the
        // fragment is destroyed, whatever was clicked.
        viewModel.markGroupsRead(listOf(NoticeGroup.TuringCommunity))
        super.onDestroy()
    }

    // lazy way of caching views
    override fun findCachedView(index: Int): View? {
        // Only non-null results are cached, so a lookup made before the view exists tries
        // findViewById again next time.
        var cachedView = viewCache[index]
        if (cachedView == null) {
            cachedView = view?.findViewById(index)
            if (cachedView != null) {
                viewCache[index] = cachedView
            }
        }
        return cachedView
    }

    // destroy the cache
    override fun clearViewCache() {
        // Clearing stops views of a destroyed hierarchy from being returned after the view is
        // recreated.
        viewCache.clear()

    }

    override fun getLayoutId() = R.layout.bzq

    override fun getPageName(): String {
        return "interact_message_list"
    }

    override fun isCustomAnimationEnabled(): Boolean = true

    override fun getEnterFrom(): String {
        return "notice_center"
    }

    /**
     * Binds each MessageItemData to the bx7 row layout.
     */
    inner class InteractiveMessageItemAdapter: BaseQuickAdapter<MessageItemData, BaseViewHolder>(R.layout.bx7) {
        override fun convert(helper: BaseViewHolder?, item: MessageItemData?) {
            // Assumes the library always passes a holder; a null one throws here.
            convertItem(helper!!, item)
        }

        protected fun convertItem(helper: BaseViewHolder, item: MessageItemData?) {
            // The unread marker aln is shown unless isRead is true, so a null item also shows it.
            if (item?.isRead == true) {
                helper.setVisible(R.id.aln, false)
            } else {
                helper.setVisible(R.id.aln, true)
            }
            // Null texts and URLs fall back to an empty string.
            helper.setText(R.id.a47, item?.userName?: "")
            helper.setText(R.id.dl4, item?.shortInfo?: "")
            helper.setText(R.id.dl7, "· ${item?.timeInfo}")
            (item?.avatarUrl ?: "").let {
                helper.itemView.findViewById<AvatarWidget>(R.id.a46).loadImage(url = it, defPlaceholder = androidx.core.content.ContextCompat.getDrawable(helper.itemView.context, R.drawable.a_1))
            }
            (item?.creationUrl ?: "").let {
                val avatar = helper.itemView.findViewById<SimpleDrawViewWrapper>(R.id.pq)
                // Placeholder and failure images are set on the hierarchy before the URL is given.
                avatar.hierarchy.setPlaceholderImage(R.drawable.a_1)
                avatar.hierarchy.setFailureImage(R.drawable.a5s)
                val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(it)
                ).setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(40.dpToPx(), 40.dpToPx())).build()
                avatar.setImageURL(request.sourceUri.toString())
            }
            // These registrations are what send row child clicks to onSimpleItemChildClick; any id
            // other than a47 and a46 takes its else branch.
            helper.addOnClickListener(R.id.a47).addOnClickListener(R.id.a46).addOnClickListener(R.id.am8)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after super.onDestroyView, and findCachedView fills it again from
        // the next view.
        clearViewCache()
    }
}
