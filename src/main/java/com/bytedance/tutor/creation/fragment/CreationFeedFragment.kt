/*
 * Shows a paged, staggered-grid feed of creation posts: it requests pages from
 * CreationTabViewModel, then renders each state the model reports as list content, a footer or a
 * full empty view. Item taps are throttled to one per second. A tap then either navigates, by
 * scheme or to a detail page, or toggles a like through CreationDetailViewModel, whose result
 * updates the tapped row. EventBus events from other screens patch a post's like, description and
 * topic in place, or remove it, by postId. Every user action is reported to TutorTracker together
 * with the current visitId.
 */
package com.bytedance.tutor.creation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.utils.DeviceUtils
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.roma.CreationDetailModel
import com.bytedance.edu.tutor.router.SchemeRouter as SchemaRouter
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils as ResourceStringUtils
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.bytedance.tutor.creation.adapter.CreationFeedAdapter
import com.bytedance.tutor.creation.model.CreationDetailViewModel
import com.bytedance.tutor.creation.model.CreationFeedState
import com.bytedance.tutor.creation.model.CreationTabViewModel
import com.bytedance.tutor.creation.model.FeedDesTopicEvent
import com.bytedance.tutor.creation.model.FeedHiddenEvent
import com.bytedance.tutor.creation.model.FeedMsgEvent
import com.bytedance.tutor.creation.view.HomeCreationFeedItemDividerDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.ss.android.agilelogger.ALog
import hippo.api.turing.aigc.kotlin.FeedPostInfo
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CreationFeedFragment : BaseFragment() {
    /**
     * Scoped to this fragment; getFeedList loads the first page, getMoreFeedList the next, and
     * every outcome comes back through feedData.
     */
    val tabViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(CreationTabViewModel::class.java) }
    /**
     * Performs like toggles; results arrive through likePostData, observed in observeViewModels.
     */
    private val detailViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(CreationDetailViewModel::class.java) }
    /**
     * The `!!` means a missing AccountService throws on first use, which is the first like tap.
     */
    private val accountService by lazy { ServiceLocator.getService(AccountService::class)!! }
    /**
     * Gets the visitId current at first access; the later reassignment in onResume is not passed
     * on to the adapter by this class.
     */
    val adapter by lazy { CreationFeedAdapter(visitId) }
    /**
     * Inflated once in initViews and reused; setFooterState edits its text and attaches it, and
     * removeFooter detaches it.
     */
    var footerView: View? = null
    /**
     * Post whose like was last toggled, read by the likePostData observer; it is cleared on
     * avatar, author or card taps.
     */
    var selectedPost: FeedPostInfo? = null

    // Blocks repeated item clicks until ResetClickTask runs
    var clickable = true
    /**
     * Sent with every tracking event so the events of one sub-page visit can be grouped; it is
     * renewed in onResume.
     */
    var visitId = CreationToolMapper.getSubPageVisitId()

    companion object {
        val TAG = "CreationFeedFragment"
    }

    override fun getPageName() = "have_a_look"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)?.let { it.wrapWithFixLayout() }
    }

    /**
     * setupAdapter uses requireView, so this must run after the view exists. The footer's retry
     * button loads the next page, like the load-more gesture.
     */
    override fun initViews() {
        super.initViews()
        setupAdapter()
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_creation_feed_item_footer, null)
        footerView?.let {
            it.findViewById<TextView>(R.id.footerBtn)?.let { textView ->
                ViewUtils.onClick(textView) {
                    tabViewModel.getMoreFeedList()
                    ALog.i(TAG, "footerBtn click, load more post")
                }
            }
        }
        ALog.i(TAG, "initView end")
    }

    override fun onResume() {
        super.onResume()
        // Each return to the page gets a fresh id, so later events belong to a new visit.
        visitId = CreationToolMapper.getSubPageVisitId()
        ALog.i(TAG, "onResume end")
    }

    override fun initData() {
        super.initData()
        // The first page is requested before observers attach; LiveData hands the latest value to
        // a new observer, so an early result is not lost.
        tabViewModel.getFeedList()
        requireView().findViewById<SmartRefreshLayout>(R.id.statusLottie).autoRefresh()
        observeViewModels()
        // Subscribes the three @Subscribe handlers below. It is balanced by unregister in
        // onDestroy; the handlers run on the thread that posts the event.
        EventBus.getDefault().register(this)
        ALog.i(TAG, "initData end")
    }

    /**
     * Shares the page fields and visitId with reportLeaveSubPage, so enter and leave events can be
     * paired.
     */
    fun reportEnterSubPage() {
        TutorTracker.track(
            "enter_sub_page", JSONObject(
                mapOf(
                    "page_name" to "create_homepage",
                    "sub_page_name" to "have_a_look",
                    "subpage_visit_id" to visitId.toString()
                )
            ), context = context
        )
    }

    private fun setupAdapter() {
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Three columns on a pad and two otherwise.
        val spanCount = if (DeviceUtils.isPad(rv.context)) 3 else 2
        rv.adapter = adapter
        rv.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        rv.addItemDecoration(HomeCreationFeedItemDividerDecoration(rv.context))
        // The adapter must be bound here so getViewByPosition in handleLikeClick can find
        // on-screen child views.
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // Child-view clicks inside items (like, avatar, author, card) are routed to
        // handleItemClick.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                view ?: return
                val dataItem = adapter?.getItem(position) as? FeedPostInfo

                // Global throttle: the first tap sets clickable false and a Timer resets it after
                // 1000 ms. For example, taps at 0 ms and 400 ms on any items give one action, and
                // a tap at 1100 ms acts again.
                if (clickable) {
                    clickable = false
                    Timer().schedule(ResetClickTask(this@CreationFeedFragment), 1000)
                    handleItemClick(view, dataItem)
                }
            }
        })
        // With change animations off, the notifyItemChanged calls from the like and event handlers
        // redraw rows in place.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.changeDuration = 0
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as? SimpleItemAnimator)
                ?.supportsChangeAnimations = false
        // Pull-down calls onRefresh and pull-up calls onLoadMore; both only ask the view model,
        // and finishLoading ends the gesture once feedData reports.
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.let {
            it.setOnLoadMoreListener { onLoadMore(it) }
            it.setOnRefreshListener { layout -> onRefresh(layout) }
            it.c(true)
            it.b(true)
        }
    }

    /**
     * Runs on the Timer's own background thread, not the main thread, and only resets the click
     * throttle.
     */
    class ResetClickTask(private val fragment: CreationFeedFragment) : TimerTask() {
        override fun run() {
            fragment.clickable = true
        }
    }

    /**
     * Reported with a null post, so the event has only the page-level fields.
     */
    private fun onLoadMore(it: RefreshLayout) {
        tabViewModel.getMoreFeedList()
        ALog.i(TAG, "slide updown load more")
        reportButtonClick(null, "slide_updown")
    }

    private fun onRefresh(it: RefreshLayout) {
        tabViewModel.getFeedList()
        ALog.i(TAG, "pull refresh")
        reportButtonClick(null, "pull_refresh")
    }

    /**
     * The six post-specific fields are added only when a post is given; subType and
     * inspirationTokenType go through CreationToolMapper.toCreationType before reporting.
     */
    private fun reportButtonClick(feedPostInfo: FeedPostInfo?, buttonType: String) {
        val map = HashMap<String, Any?>().apply {
            put("page_name", "create_homepage")
            put("sub_page_name", "have_a_look")
            put("function_type", "community")
            put("button_type", buttonType)
            put("subpage_visit_id", visitId.toString())
            if (feedPostInfo != null) {
                put("post_id", feedPostInfo.postId)
                put("pic_create_tool", CreationToolMapper.toCreationType(feedPostInfo.subType))
                put("style_id", feedPostInfo.picStyleId)
                put("profile_type", CreationToolMapper.toCreationType(feedPostInfo.inspirationTokenType))
                put("pic_work_likes", feedPostInfo.likeNum)
                put("pic_work_views", feedPostInfo.browsingNum)
            }
        }

        TutorTracker.track("click_button", JSONObject(map), context = context)
    }

    fun reportLeaveSubPage() {
        TutorTracker.track(
            "leave_sub_page", JSONObject(
                mapOf(
                    "page_name" to "create_homepage",
                    "sub_page_name" to "have_a_look",
                    "subpage_visit_id" to visitId.toString()
                )
            ), context = context
        )
    }

    /**
     * Taps with no post behind them are ignored. The clicked child's id picks the action: like,
     * creator homepage, or, for any other child, the detail page.
     */
    fun handleItemClick(view: View, post: FeedPostInfo?) {
        post ?: return
        when (view.id) {
            R.id.llLike -> {
                ALog.i(TAG, "like click, isLike: ${post.isLike}")
                // The event names the action being taken, so a tap on an already-liked post
                // reports "no_like".
                if (post.isLike == true) reportButtonClick(post, "no_like") else reportButtonClick(post, "like")
                handleLikeClick(post)
            }
            R.id.ivAvatar, R.id.tvAuthor -> {
                ALog.i(TAG, "user/avatar click, enter person homepage")
                reportButtonClick(post, "creator")
                selectedPost = null
                // Navigation is skipped once the fragment is no longer added to its activity.
                if (requireContext() == null || !isAdded) return
                post.personalHomepageSchema?.let {
                    SchemaRouter.openScheme(requireContext(), it)
                }
            }
            else -> {
                ALog.i(TAG, "content card click, enter creation detail")
                reportButtonClick(post, "content_card")
                selectedPost = null
                if (requireContext() == null || !isAdded) return
                // A missing postId is sent as 0L; the detail page is told it was entered from
                // create_homepage.
                SchemaRouter.openRoma(
                    CreationDetailModel(
                        post.postId ?: 0L,
                        mutableMapOf("enter_from" to "create_homepage")
                    ), requireContext()
                )
            }
        }
    }

    /**
     * Stores the post in selectedPost so the likePostData observer knows which row to update, then
     * requests the opposite of the current state. When logged out, only the login flow starts and
     * no request is sent.
     */
    private fun handleLikeClick(post: FeedPostInfo?) {
        post ?: return
        selectedPost = post
        val currentLikeStatus = post.isLike == true
        if (accountService.isLogin()) {
            detailViewModel.likePost(post.postId, !currentLikeStatus)
            // The animation plays only when liking, on the on-screen like view and over frames 0
            // to 22; unliking just waits for the observer to redraw.
            if (!currentLikeStatus) {
                try {
                    adapter.data.indexOfFirst { it.postId == selectedPost?.postId }.apply {
                        (adapter.getViewByPosition(this, R.id.ivLike) as? TutorLottieAnimationView)?.run {
                            imageAssetsFolder = "images"
                            setAnimation("creation_feed_lottie.json")
                            setMinAndMaxFrame(0, 22)
                            playAnimation()
                        }
                    }
                } catch (e: Exception) {
                    ALog.e("CreationFeedFragment", "ex=" + e)
                }
            }
        } else accountService.gotoLogin()
    }

    /**
     * Applies a like change made elsewhere. An unknown postId gives index -1, getOrNull returns
     * null, and nothing is changed or notified.
     */
    @Subscribe
    fun onHandlerMsg(feedLikeEvent: FeedMsgEvent?) {
        feedLikeEvent ?: return
        val index = adapter.data.indexOfFirst { it.postId == feedLikeEvent.postId }
        adapter.data.getOrNull(index)?.apply {
            likeNum = feedLikeEvent.likeNum
            isLike = feedLikeEvent.isLike
        }

        if (index != -1) {
            adapter.notifyItemChanged(index)
            ALog.i(TAG, "like msg refresh event")
        } else {
            ALog.i(TAG, "like msg refresh event but invalid postId ${feedLikeEvent.postId}")
        }
    }

    @Subscribe
    fun onHandlerDesTopicMsg(feedLikeEvent: FeedDesTopicEvent?) {
        feedLikeEvent ?: return
        val index = adapter.data.indexOfFirst { it.postId == feedLikeEvent.postId }
        adapter.data.getOrNull(index)?.apply {
            // A valid description becomes the share title; otherwise descriptionToken is used,
            // even if it is null.
            shareTitle = if (feedLikeEvent.description?.let { ResourceStringUtils.isValid(it) } == true) {
                feedLikeEvent.description
            } else {
                feedLikeEvent.descriptionToken
            }
            // Topic fields change only when the post already has topicBaseInfo.
            topicBaseInfo?.topicId = feedLikeEvent.topicId
            topicBaseInfo?.topicTitle = feedLikeEvent.topicTitle
        }

        if (index != -1) {
            adapter.notifyItemChanged(index)
            ALog.i(TAG, "update desTopic msg refresh event")
        } else {
            ALog.i(TAG, "update desTopic msg refresh event but invalid postId ${feedLikeEvent.postId}")
        }
    }

    /**
     * Removes a post hidden elsewhere; an unknown postId only logs.
     */
    @Subscribe
    fun onHandlerHiddenMsg(feedHiddenEvent: FeedHiddenEvent?) {
        feedHiddenEvent ?: return
        val index = adapter.data.indexOfFirst { it.postId == feedHiddenEvent.postId }

        if (index != -1) {
            adapter.remove(index)
            adapter.notifyItemRemoved(index)
            // Rebinds the rows that shifted up. With 10 posts and index 3, data size becomes 9 and
            // the range covers positions 3 to 8, which is 6 rows.
            adapter.notifyItemRangeChanged(index, adapter.data.size - index)
            ALog.i(TAG, "feed hide event")
        } else {
            ALog.i(TAG, "feed hide event but invalid postId ${feedHiddenEvent.postId}")
        }
    }

    /**
     * Both observers use the fragment as lifecycle owner, so they stop delivering when it is
     * destroyed.
     */
    private fun observeViewModels() {
        tabViewModel.feedData.observe(this) {
            // An Empty result with posts already shown is treated as a failed refresh: a toast,
            // the list kept, loading ended. With no posts, the refresh layout is swapped for a
            // customised empty view.
            if (it.currentState == CreationFeedState.Empty) {
                ALog.i(TAG, "observe creationFeedData state empty")
                if (adapter.data.isNotEmpty()) {
                    ToastHelper.show("加载失败")
                    finishLoading(false)
                    return@observe
                }
                view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.visibility = View.GONE
                view?.findViewById<TutorBaseEmptyView>(R.id.emptyView)?.visibility = View.VISIBLE
                requireView().findViewById<TutorBaseEmptyView>(R.id.emptyView).apply {
                    // The retry callback shows the loading status and asks for the first page
                    // again; the next feedData value decides what shows.
                    updateStatus(LoadResult.NET_ERROR) {
                        requireView().findViewById<TutorBaseEmptyView>(R.id.emptyView).updateStatus(LoadResult.START_LOAD)
                        tabViewModel.getFeedList()
                    }
                    // Only the title stays visible in the empty view; the image, detail text and
                    // retry button are hidden.
                    this.findViewById<View>(R.id.ivTitle).visibility = View.GONE
                    this.net_error_title_text!!.apply {
                        this.text = "当前没有帖子"
                        ViewUtils.setMargins(
                            this, top = 30.dpToPx()
                        )
                    }
                    ViewUtils.hide(this.net_error_detail_text!!)
                    ViewUtils.hide(this.net_error_retry_button!!)
                    ViewUtils.setMargins(this.net_error_title_text!!, top = 74.dpToPx())
                }
                return@observe
            } else {
                // Any state other than Empty restores the list and hides the empty view, whatever
                // state was shown before.
                view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.visibility = View.VISIBLE
                view?.findViewById<TutorBaseEmptyView>(R.id.emptyView)?.visibility = View.GONE
            }
            when (it.currentState) {
                // More pages remain: the end/error footer is removed, paging is re-enabled and the
                // list is replaced with dataList.
                CreationFeedState.HasMore -> {
                    ALog.i(TAG, "observe creationFeedData state HasMore")
                    finishLoading(false)
                    setLoadingEnabled(true)
                    removeFooter()
                    adapter.setNewData(it.dataList)
                }
                // The current list is kept and paging is turned off until the footer's retry
                // button calls getMoreFeedList.
                CreationFeedState.MoreError -> {
                    ALog.i(TAG, "observe creationFeedData state MoreError")
                    finishLoading(true)
                    setLoadingEnabled(false)
                    setFooterState(false)
                    adapter.notifyDataSetChanged()
                }
                // Paging stops and the end-of-feed footer replaces any error footer.
                CreationFeedState.NoMore -> {
                    ALog.i(TAG, "observe creationFeedData state NoMore")
                    finishLoading(true)
                    setLoadingEnabled(false)
                    setFooterState(true)
                    adapter.setNewData(it.dataList)
                }
                else -> return@observe
            }
        }

        // Responses flagged isAlreadyOperate, or arriving when no like is pending, are ignored.
        detailViewModel.likePostData.observe(this) {
            if (it.isAlreadyOperate == true) return@observe
            selectedPost ?: return@observe
            val index = adapter.data.indexOfFirst { it.postId == selectedPost?.postId }
            adapter.data.getOrNull(index)?.apply {
                isLike = it.likeStatus
                // The count comes from selectedPost's likeNum plus or minus one by the returned
                // status. For example, likeNum 5 becomes 6 if liked and 4 if not; a null likeNum
                // counts as 0.
                likeNum = if (isLike == true) (selectedPost?.likeNum
                        ?: 0L) + 1 else (selectedPost?.likeNum ?: 0L) - 1
            }
            ALog.i(TAG, "observe detailViewModel likeStatusData change")
            if (selectedPost?.isLike == false && index != -1) {
                adapter.notifyItemChanged(index)
            } else {
                try {
                    adapter.notifyItemChanged(index)
                } catch (e: Exception) {
                    ALog.e("CreationFeedFragment", "ex=" + e)
                }
            }
        }
    }

    /**
     * Removes any footer first, so at most one is attached. true shows the end message with the
     * button hidden; false shows the network message with the retry button. The finally block logs
     * on every call.
     */
    fun setFooterState(hasNoMore: Boolean) {
        try {
            removeFooter()
            if (hasNoMore) {
                footerView?.findViewById<TextView>(R.id.mFooterDesc)?.apply {
                    this.text = "- 去创作注入新的AI作品吧 -"
                    ViewUtils.setMargins(
                        this, top = 32.dpToPx(), bottom = 32.dpToPx()
                    )
                }
                footerView?.findViewById<View>(R.id.footerBtn)?.visibility = View.GONE
            } else {
                footerView?.findViewById<TextView>(R.id.mFooterDesc)?.apply {
                    this.text = "咦，网络出现了问题"
                    ViewUtils.setMargins(this, top = 21.dpToPx(), bottom = 21.dpToPx())
                }
                footerView?.findViewById<TextView>(R.id.footerBtn)?.apply {
                    this.visibility = View.VISIBLE
                    this.text = "点击重试"
                }
            }
            adapter.addFooterView(footerView)
        } catch (e: Exception) {
            TutorLogger.e("CreationFeedFragment", "setRecyclerViewFooter:" + e)
        } finally {
            TutorLogger.e("CreationFeedFragment", "setRecyclerViewFooter2:")
        }
    }

    /**
     * Errors from the adapter are logged, not thrown, so state changes continue.
     */
    fun removeFooter() {
        try {
            adapter.removeAllFooterView()
        } catch (e: Exception) {
            TutorLogger.e("CreationFeedFragment", "delFooter:" + e)
        }
    }

    /**
     * Called with true for HasMore and false for MoreError and NoMore.
     */
    fun setLoadingEnabled(enabled: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.b(enabled)
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.d(enabled)
    }

    /**
     * Ends both the refresh and the load-more gesture at once with success. isLight is passed as
     * the third argument to both; it is true for NoMore and MoreError and false otherwise.
     */
    fun finishLoading(isLight: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.finishLoadMore(0, true, isLight)
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.finishRefresh(0, true, isLight)
    }

    /**
     * Resets the refresh container's scroll, starts a refresh (which calls onRefresh and reloads
     * page one) and jumps the list to its first item.
     */
    fun scrollToTop() {
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.scrollTo(0, 0)
        view?.findViewById<SmartRefreshLayout>(R.id.statusLottie)?.autoRefresh()
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
    }

    /**
     * Reloads the first page without the pull animation; the result arrives through the feedData
     * observer.
     */
    fun refreshFeed() {
        tabViewModel.getFeedList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initData, so the event handlers stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
        ALog.i(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_creation_feed
}
