/*
 * Shows a vertical list of ranked topics, starting with three skeleton rows and switching to the
 * feed adapter once the view model reports its first non-INIT feed state. Each observed state sets
 * the refresh and load-more controls, the list footer (end-of-list text or a retry button) and the
 * adapter data. Item taps are debounced for one second through the shared clickEnabled flag, which
 * a timer task resets, and then open the topic's detail scheme. Click, enter and leave events go
 * to the tracker tagged with subpageVisitId, which is read again on every resume.
 */
package com.bytedance.tutor.creation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.creation.R
import com.bytedance.edu.tutor.creation.databinding.CreationFragmentTopicListBinding
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.router.SchemeRouter as SchemaRouter
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.setMargins as margin
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.bytedance.tutor.creation.adapter.CreationTopicFeedAdapter
import com.bytedance.tutor.creation.adapter.CreationTopicSkeletonAdapter
import com.bytedance.tutor.creation.model.CreationTabViewModel
import com.bytedance.tutor.creation.model.CreationTopicFeedState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.edu.tutor.guix.view.wrapWithFixLayout as guixHelper
import com.ss.android.agilelogger.ALog
import hippo.api.turing.aigc.kotlin.TopicRankingInfo
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.creation_fragment_topic_list.*
import org.json.JSONObject

class CreationTopicFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.creation_fragment_topic_list
    override fun getPageName(): String = "topic_activity"
    /**
     * Set in onCreateView and cleared in onDestroyView, so the observer reaches the refresh layout
     * through it only with null-safe calls.
     */
    var binding: CreationFragmentTopicListBinding? = null
    /**
     * Inflated once in initViews with no parent. showFooterState reuses it for both the
     * end-of-list variant and the network-error variant.
     */
    var footerView: View? = null
    /**
     * False for one second after an item tap, and ignored taps during that window are not tracked.
     */
    var clickEnabled = true
    /**
     * Read at construction and again in each onResume. feedAdapter receives whatever value is
     * current when it is first created, so later reassignments here do not reach it.
     */
    var subpageVisitId = CreationToolMapper.getSubPageVisitId()

    /**
     * Scoped to this fragment, not its activity, and created without locking because it is only
     * reached from lifecycle and UI callbacks.
     */
    private val tabViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(CreationTabViewModel::class.java)
    }

    private val feedAdapter by lazy {
        CreationTopicFeedAdapter(subpageVisitId)
    }

    private val accountService by lazy {
        ServiceLocator.getService(AccountService::class)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching, keeps the binding, and returns the root as wrapped by
        // guixHelper rather than the bare root.
        return CreationFragmentTopicListBinding.inflate(inflater, container, false).also { binding = it }.root.guixHelper()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun initViews() {
        super.initViews()
        setupRecyclerView()
        footerView =
            LayoutInflater.from(context).inflate(R.layout.creation_rv_footer, null)
        footerView?.findViewById<TextView>(R.id.recycler_footer_btn)?.let {
            it.click {
                // The footer button shows only in the error variant, so a tap here retries the
                // next page after a MoreError state.
                tabViewModel.getMoreTopicFeedList()
                ALog.i(TAG, "footerBtn click, load more topic")
            }
        }
        ALog.i(TAG, "initView end")
    }

    override fun initData() {
        super.initData()
        // The first page is requested before observing. LiveData still delivers its latest value
        // once the observer is active, so an early result is not lost.
        tabViewModel.getTopicFeedList()
        observeData()
        ALog.i(TAG, "initData end")
    }

    override fun onResume() {
        super.onResume()
        subpageVisitId = CreationToolMapper.getSubPageVisitId()
        ALog.i(TAG, "onResume end")
    }

    fun trackClickButton(topicRankingInfo: TopicRankingInfo?, buttonType: String) {
        // A mutable map, because topic_id and topic_label are added only when a topic is given.
        // Swipe and pull events pass null and carry just these five keys.
        val eventMap = hashMapOf<String, String?>(
            "page_name" to "create_homepage",
            "sub_page_name" to "topic_activity",
            "function_type" to "community",
            "button_type" to buttonType,
            "subpage_visit_id" to subpageVisitId.toString()
        )
        topicRankingInfo?.let {
            eventMap["topic_id"] = it.topicBaseInfo?.topicId?.toString()
            eventMap["topic_label"] = getTopicLabel(topicRankingInfo)
        }
        TutorTracker.trackEvent(event = "click_button", params = JSONObject(eventMap), context = context)
    }

    /**
     * Treats publishTime as seconds since the epoch. Example: with current 1,000,000 the window
     * starts at 1,000,000 − 604,800 = 395,200, so 500,000 counts as new and 300,000 does not.
     */
    private fun isNewTopic(publishTime: Long?): Boolean {
        if (publishTime == null) {
            return false
        }
        val current = System.currentTimeMillis() / 1000
        val past7days = current - 7 * 24 * 3600
        // The range is inclusive at both ends, and a publish time later than now is not counted as
        // new.
        return publishTime in past7days..current
    }

    private fun getTopicLabel(topicRankingInfo: TopicRankingInfo?): String {
        val publishTime = topicRankingInfo?.topicBaseInfo?.publishTime
        return if (isNewTopic(publishTime)) {
            "new"
        } else ""
    }

    fun trackEnterSubPage() {
        val eventMap = mapOf<String, String?>(
            "page_name" to "create_homepage",
            "sub_page_name" to "topic_activity",
            "subpage_visit_id" to subpageVisitId,
        )
        TutorTracker.trackEvent(event = "enter_sub_page", params = JSONObject(eventMap), context = context)
    }

    fun trackLeaveSubPage() {
        val eventMap = mapOf<String, String?>(
            "page_name" to "create_homepage",
            "sub_page_name" to "topic_activity",
            "subpage_visit_id" to subpageVisitId,
        )
        TutorTracker.trackEvent(event = "leave_sub_page", params = JSONObject(eventMap), context = context)
    }

    fun setupAdapter() {
        // Every non-INIT state calls this method, so the guard stops later emissions from
        // rebinding and stacking more touch listeners.
        if (rvTopicList.adapter == feedAdapter) {
            return
        }
        feedAdapter.bindToRecyclerView(rvTopicList)
        rvTopicList.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Debounce: a second tap within one second of the first is dropped entirely.
                if (!clickEnabled) {
                    return
                }
                clickEnabled = false
                // Each accepted tap starts its own Timer, and ClickResetTask sets clickEnabled
                // back to true 1000 ms later.
                Timer().schedule(ClickResetTask(this@CreationTopicFragment), 1000L)
                val item = adapter?.getItem(position)
                // An item of any other type gives null here. Nothing opens, but the tap is still
                // tracked without topic fields.
                val topicPost = item as? TopicRankingInfo
                if (topicPost != null) {
                    topicPost.topicBaseInfo?.let {
                        it.topicDetailPageSchema?.let { url ->
                            SchemaRouter.openScheme(context, url)
                        }
                    }
                }
                ALog.i(TAG, "topic item click")
                // Tracked whether or not a detail schema existed to open.
                trackClickButton(topicPost, "content_card")
            }
        })
    }

    private fun setupRecyclerView() {
        rvTopicList.apply {
            layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.VERTICAL, false
            )
            // Placeholder adapter with three rows. setupAdapter replaces it when the first
            // non-INIT feed state arrives.
            adapter = CreationTopicSkeletonAdapter(3)
        }

        // Change animations are turned off, so setNewData and notifyDataSetChanged redraw rows in
        // place without an animated swap.
        rvTopicList.itemAnimator?.changeDuration = 0
        (rvTopicList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        refresh_layout?.apply {
            // Swiping past the end loads the next page and is tracked with no topic.
            setOnLoadMoreListener {
                tabViewModel.getMoreTopicFeedList()
                ALog.i(TAG, "slide updown load more")
                trackClickButton(null, "slide_updown")
            }
            // Pull-to-refresh reloads the first page.
            setOnRefreshListener { _ ->
                tabViewModel.getTopicFeedList()
                ALog.i(TAG, "pull refresh")
                trackClickButton(null, "pull_refresh")
            }
            c(false)
            b(false)
        }

    }

    private fun observeData() {
        tabViewModel.topicFeedData.observe(this) { data ->
            if (data.currentState == CreationTopicFeedState.INIT) {
                return@observe
            }
            setupAdapter()
            binding?.refreshLayout?.let {
                it.c(true)
                it.b(true)
            }
            // Empty while items are already shown is treated as a failed page load: the list is
            // kept, a toast appears, and loading is finished.
            if (data.currentState == CreationTopicFeedState.Empty) {
                if (feedAdapter.data.isNotEmpty()) {
                    ToastHelper.showToast("加载失败")
                    finishLoadMore(false)
                    return@observe
                }
                ALog.i(TAG, "observe creationTopicFeedData state empty")
                // Empty with no items hides the list and shows the no-topic tip in its place.
                refresh_layout?.visibility = View.GONE
                emptyView?.visibility = View.GONE
                tvNoTopicTips?.visibility = View.VISIBLE
                return@observe
            }
            refresh_layout?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            when (data.currentState) {
                // NoMore: loading is finished as ended, refresh is disabled, and the end-of-list
                // footer is attached before the new data is set.
                CreationTopicFeedState.NoMore -> {
                    ALog.i(TAG, "observe creationTopicFeedData state NoMore")
                    finishLoadMore(true)
                    setRefreshEnabled(false)
                    showFooterState(true)
                    feedAdapter.setNewData(data.dataList)
                }

                // HasMore: the footer is removed and the full list from the view model replaces
                // the adapter data.
                CreationTopicFeedState.HasMore -> {
                    ALog.i(TAG, "observe creationTopicFeedData state HasMore")
                    finishLoadMore(false)
                    setRefreshEnabled(true)
                    removeFooter()
                    feedAdapter.setNewData(data.dataList)
                }

                // MoreError keeps the current data and only redraws it, adding the footer with its
                // retry button.
                CreationTopicFeedState.MoreError -> {
                    ALog.i(TAG, "observe creationTopicFeedData state MoreError")
                    finishLoadMore(true)
                    setRefreshEnabled(false)
                    showFooterState(false)
                    feedAdapter.notifyDataSetChanged()
                }
                else -> {}
            }
        }
    }

    fun showFooterState(isNoMore: Boolean) {
        try {
            // Removing first keeps a single footer when this method runs on consecutive states.
            removeFooter()
            if (isNoMore) {
                footerView?.findViewById<TextView>(R.id.recycler_footer_txt)?.let {
                    it.text = "- 到底了 -"
                    it.margin(top = 32.dp, bottom = 32.dp)
                }
                footerView?.findViewById<View>(R.id.recycler_footer_btn)?.visibility = View.GONE
            } else {
                footerView?.findViewById<TextView>(R.id.recycler_footer_txt)?.let {
                    it.text = "咦，网络出现了问题"
                    it.margin(top = 21.dp, bottom = 21.dp)
                }
                footerView?.findViewById<TextView>(R.id.recycler_footer_btn)?.let {
                    it.visibility = View.VISIBLE
                    it.text = "点击重试"
                }
            }
            // The same view object is added back each time, with its text, margins and button
            // already switched to the requested variant.
            feedAdapter.addFooterView(footerView)
        } catch (exception: Exception) {
            TutorLogger.e("CreationFeedFragment", "setRecyclerViewFooter:" + exception)
        } finally {
            TutorLogger.e("CreationFeedFragment", "setRecyclerViewFooter2:")
        }

    }

    fun removeFooter() {
        try {
            // Exceptions from the adapter are logged rather than thrown, so a state update can
            // continue.
            feedAdapter.removeAllFooterView()
        } catch (exception: Exception) {
            TutorLogger.e("CreationFeedFragment", "delFooter:" + exception)
        }

    }

    fun setRefreshEnabled(enable: Boolean) {
        refresh_layout?.b(enable)
        refresh_layout?.d(enable)
    }

    fun finishLoadMore(isMoreEnd: Boolean) {
        // Ends both the load-more and the refresh animation with zero delay, passing isMoreEnd as
        // the third argument to each.
        refresh_layout?.finishLoadMore(0, true, isMoreEnd)
        refresh_layout?.finishRefresh(0, true, isMoreEnd)
    }

    fun scrollToTop() {
        // Resets the refresh layout's own scroll as well as the list position.
        refresh_layout?.scrollTo(0, 0)
        refresh_layout?.f()
        rvTopicList?.scrollToPosition(0)
    }

    fun refresh() {
        // Reloads the first page without sending a tracking event, unlike pull-to-refresh.
        tabViewModel.getTopicFeedList()
    }

    override fun onDestroy() {
        super.onDestroy()
        ALog.i(TAG, "onDestroy")
    }

    // Re-enables item clicks once the debounce delay has passed.
    class ClickResetTask(val fragment: CreationTopicFragment) : TimerTask() {
        override fun run() {
            // Runs on the Timer's thread, not the main thread.
            fragment.clickEnabled = true
        }
    }

    companion object {
        const val TAG = "CreationTopicFragment"
    }
}
