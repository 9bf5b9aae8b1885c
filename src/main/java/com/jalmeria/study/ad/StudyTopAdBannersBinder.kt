/*
 * Binds a top banner carousel item into a list cell. It sizes the cell from the parent width,
 * fills a ViewPager with the item's banners, and maps the pager's large page positions back to
 * banner indices for the indicator, clicks and exposure reports. A tap either opens the banner's
 * schema or, when the schema needs login and the user is a guest, stores it in pendingSchema and
 * starts login. LoginCallback then sets needRestore and asks the adapter to rebind, and that bind
 * opens the stored schema if the page is resumed. A lifecycle observer, replaced on each bind,
 * runs auto-play while resumed and reports exposure.
 */
package com.jalmeria.study.ad

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.collection.arrayMapOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import card.ItemBinder
import card.TopAdBannersItem
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateCallback
import com.bytedance.edu.tutor.study.databinding.StudyFunticonCardTopAdBannersBinding
import com.bytedance.edu.tutor.view.recyclerview.MultiTypeXAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import common.ApplicationScope
import common.ViewUtils
import event.EventTracker
import hippo.api.turing.user_frame.kotlin.BannerInfo
import json.JsonSerializer
import log.Logger
import router.SchemaRouter
import service.ServiceLocator
import tracking.AnalyticsReporter
import tracking.BannerHost
import ui.postDelayedTask

/**
 * checkHasData gates the exposure report on resume, and dataHost is only passed on to the banner
 * adapter.
 */
class StudyTopAdBannersBinder(private val dataHost: BannerHost?, private val lifecycle: Lifecycle, val checkHasData: () -> Boolean) :
    ItemBinder<TopAdBannersItem>() {
    /**
     * These fields live in the companion, so every instance shares them, and a pending schema
     * outlives any single binder.
     */
    companion object {
        @JvmField
        var needRestore: Boolean? = null
        @JvmField
        var pendingSchema: String? = null
    }
    /** 自动轮播间隔(毫秒) */
    val autoPlayIntervalMs = 3000L
    /**
     * Observer added by the latest bind, kept so the next bind can remove it before adding its
     * own.
     */
    private var lifecycleObserver: LifecycleEventObserver? = null
    /**
     * The auto-play runnable reposts itself through this field, so setting it to null, as reset
     * does, ends the chain after its next page turn.
     */
    var autoPlayRunnable: Runnable? = null
    /**
     * Written by the observer; the post-login restore in onBindViewHolder runs only while this is
     * true.
     */
    var resumed = false
    /**
     * Makes the first uploadTrace call after construction or reset return without reporting.
     */
    private var skipNextUpload = true

    /**
     * Puts the shared and per-instance state back to its initial values; it does not remove posted
     * callbacks or the lifecycle observer.
     */
    fun reset() {
        skipNextUpload = true
        StudyTopAdBannersBinder.needRestore = null
        pendingSchema = null
        autoPlayRunnable = null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        Logger.i("StudyAdBannersBinder", "[onCreateViewHolder]")
        val viewHolder = super.onCreateViewHolder(inflater, parent)
        // For example, a 1080 px wide parent gives 1080 / 2.64189 ≈ 408.8, which becomes 408 px
        // after truncation; a parent not yet laid out has width 0 and gives height 0.
        val layoutHeight = parent.width / 2.64189f

        ViewUtils.setHeight(viewHolder.itemView, layoutHeight.toInt())

        return viewHolder
    }
    
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: KotlinViewHolder, item: TopAdBannersItem) {
        val binding = StudyFunticonCardTopAdBannersBinding.bind(holder.itemView)
        val viewPager = binding.bannerPager
        viewPager.adapter = StudyTopAdBannerAdapter(item.banners(), dataHost)
        // Starting far from zero leaves room to swipe backward; with 3 banners the start page is
        // 3,000,000, and 3,000,000 % 3 = 0, so the first banner shows.
        if (item.banners().size > 1) viewPager.currentItem = item.banners().size * 1_000_000

        // Holders are reused, so listeners from an earlier bind are cleared, or they would keep
        // indexing with a stale item.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // coerceAtLeast(1) keeps an empty banner list from dividing by zero.
                binding.bannerIndicator.selectIndicator(position % item.banners().size.coerceAtLeast(1))
            }
        })

        // Single and double taps each count as one banner click.
        val execDetectorListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                handleBannerClick()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                handleBannerClick()
                return true
            }

            // With 3 banners and currentItem 3,000,004 the index is 1, reported as banner_id 2;
            // the click is reported whether the schema opened or login started.
            private fun handleBannerClick() {
                val position = binding.bannerPager.currentItem
                val size = item.banners().size.coerceAtLeast(1)
                val index = position % size
                val bannerInfo = item.banners().getOrNull(index)
                val schema = bannerInfo?.schema
                val needLogin = (schema ?: "").let {
                    it.contains("disallow_guest=1") || it.contains("disallow_guest=true")
                }
                if (!(ServiceLocator.get(AccountService::class)?.isLogin() ?: false) && needLogin) {
                    pendingSchema = schema
                    ServiceLocator.get(AccountService::class)?.gotoLogin()
                    // Unregistering first keeps repeated guest taps from registering the same
                    // loginCallback twice.
                    ServiceLocator.get(AccountService::class)?.unRegisterLoginStateCallback(loginCallback)
                    ServiceLocator.get(AccountService::class)?.registerLoginStateCallback(loginCallback)
                } else {
                    if(schema != null){
                        SchemaRouter.open(viewPager.context, schema)
                    }
                }
                val context = viewPager.context
                var bannerJson: String? = null
                if (bannerInfo != null) {
                    try {
                        // If serialization throws, banner_info is sent as null and the click is
                        // still reported.
                        bannerJson = JsonSerializer.toJson(bannerInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AnalyticsReporter.reportClick(
                    EventTracker.buildEvent(
                        context, "top_banner",
                        params = arrayMapOf(
                            "page_name" to "study_homepage",
                            "activity_id" to bannerInfo?.activityId,
                            "banner_id" to index + 1,
                            "banner_text" to bannerInfo?.bannerText,
                            "button_type" to "banner_click",
                            "banner_info" to bannerJson
                        )
                    ),
                    viewPager.context
                )
            }
        }
        val execDetector = GestureDetector(viewPager.context, execDetectorListener)

        viewPager.setOnTouchListener { _, event ->
            execDetector.onTouchEvent(event)
            // Returning false leaves swipes to the ViewPager; the detector only watches the
            // events.
            false
        }
        // The indicator appears only when there is more than one banner.
        if (item.banners().size > 1) {
            binding.bannerIndicator.apply {
                visibility = View.VISIBLE
                initIndicators(item.banners().size)
                selectIndicator(0)
            }
        } else {
            binding.bannerIndicator.visibility = View.GONE
        }
        Logger.i("StudyAdBannersBinder", "[onBindViewHolder] needRestore=$needRestore pendingSchema=$pendingSchema")
        // The restore runs only after a login success while resumed; clearing pendingSchema makes
        // the schema open once.
        if (needRestore == true && resumed) {
            pendingSchema?.let {
                SchemaRouter.open(ApplicationScope.context(), it)
            }
            pendingSchema = null
        }
        needRestore = null
        // Removing the previous observer first keeps this binder to one observer on the lifecycle.
        removeLifecycleObserver()
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        resumed = true
                        // The count comes from the adapter's current list, not from the bound
                        // item, so auto-play follows the banner item the adapter holds now.
                        val xAdapter = (adapter as? MultiTypeXAdapter)
                        val currentAdItemCount =
                            (xAdapter?.dataList() ?: emptyList()).firstOrNull { it is TopAdBannersItem }
                                ?.let { (it as? TopAdBannersItem)?.banners()?.size }
                                ?: 0
                        // A runnable tagged on the view by an earlier resume is removed first, so
                        // two chains never both advance the pager.
                        if (currentAdItemCount > 1) {
                            // 取消之前的举行(如果有)
                            (holder.containerView.getTag(R.id.top_banner_auto_play_runnable) as? Runnable)?.let { playRunnable ->
                                holder.containerView.removeCallbacks(playRunnable)
                            }
                            // Each run turns one page and reposts itself every autoPlayIntervalMs,
                            // 3000 ms.
                            val runnable = Runnable {
                                val nextItem = binding.bannerPager.currentItem + 1
                                binding.bannerPager.currentItem = nextItem

                                autoPlayRunnable?.let {
                                    holder.containerView.postDelayedTask(autoPlayIntervalMs, it)
                                }
                            }
                            holder.containerView.postDelayedTask(autoPlayIntervalMs, runnable)
                            // The view tag lets the pause branch and later resumes find this
                            // runnable even after a rebind.
                            holder.containerView.setTag(R.id.top_banner_auto_play_runnable, runnable)
                            autoPlayRunnable = runnable
                        }
                        // 上报曝光日志
                        val size = item.banners().size
                        val position = binding.bannerPager.currentItem % size.coerceAtLeast(1)
                        Logger.i("StudyAdBannersBinder", "[onStateChanged] position=$position size=$size ON_RESUME autoPlayRunnable=${autoPlayRunnable} holder=${holder}")
                        val hasData = checkHasData()
                        Logger.i("StudyAdBannersBinder", "[onStateChanged] checkHasData = ${hasData}")
                        // With an empty list, position is 0 and size is 0, so the check skips get
                        // and never indexes out of range.
                        if(hasData && position < size){
                            uploadTrace(ApplicationScope.context(), position, item.banners().get(position))
                        }
                    }

                    // Pausing removes only the tagged callback; autoPlayRunnable keeps its value
                    // for the next resume.
                    Lifecycle.Event.ON_PAUSE -> {
                        resumed = false
                        // 取消之前的举行(如果有)
                        val playRunnable = holder.containerView.getTag(R.id.top_banner_auto_play_runnable) as? Runnable
                        playRunnable?.let {
                            holder.containerView.removeCallbacks(it)
                        }
                        Logger.i("StudyAdBannersBinder",
                            "[onStateChanged] ON_PAUSE playRunnable=${playRunnable} holder=${holder}")
                    }

                    else -> {}
                }
            }
        }
        lifecycle.addObserver(observer)
        this.lifecycleObserver = observer
    }

    private fun removeLifecycleObserver() {
        this.lifecycleObserver?.let {
            lifecycle.removeObserver(it)
        }
    }

    /**
     * Reports one show event for the banner, with banner_id 1-based, as in the click report.
     */
    fun uploadTrace(context: Context, position: Int, bannerInfo: BannerInfo) {
        if (skipNextUpload) {
            skipNextUpload = false
            return
        }
        Logger.i("StudyAdBannersBinder", "uploadTrace position=$position")
        val bannerJson = try {
            JsonSerializer.toJson(bannerInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        AnalyticsReporter.reportShow(
            EventTracker.buildEvent(
                context, "top_banner",
                params = arrayMapOf(
                    "page_name" to "study_homepage",
                    "activity_id" to bannerInfo.activityId,
                    "banner_id" to position + 1,
                    "banner_text" to bannerInfo.bannerText,
                    "banner_info" to bannerJson
                )
            ),
            context
        )
    }

    /**
     * One callback per binder, so the unregister calls match the register call.
     */
    val loginCallback = LoginCallback()
    inner class LoginCallback : LoginStateCallback {
        // The callback unregisters itself and sets needRestore. It then looks for the first
        // TopAdBannersItem in the adapter list and notifies that position, so onBindViewHolder
        // reruns and opens pendingSchema. If there is no such item, or the adapter is not a
        // MultiTypeXAdapter, the index is -1 and nothing is notified; any exception is only
        // logged.
        override fun onLoginSuccess() {
            try {
                ServiceLocator.get(AccountService::class)?.unRegisterLoginStateCallback(this)
                needRestore = true
                val currentAdItemCount = (adapter as? MultiTypeXAdapter)?.dataList()?.indexOfFirst {
                    it is TopAdBannersItem
                } ?: -1
                if(currentAdItemCount > -1){
                    adapter.notifyItemChanged(currentAdItemCount)
                }
                Logger.i("StudyAdBannersBinder", "[loginCallback] login success position=$currentAdItemCount")
            } catch (e: Exception) {
                Logger.e("StudyAdBannersBinder", "[loginCallback] e=$e")
            }
        }

        // Logout and login errors do nothing, so pendingSchema stays set until a later bind with
        // needRestore true.
        override fun onLogout() {

        }

        override fun onLoginError(errMsg: String?) {

        }
    }

    /**
     * Resource id of the layout the base binder inflates for this cell.
     */
    override fun getLayoutResId(): Int {
        return 2131624751
    }
}
