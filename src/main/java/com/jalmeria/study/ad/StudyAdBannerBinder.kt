/*
 * Binds a row of top ad banners into a `ViewPager` with a page indicator, tap handling, timed
 * auto-advance and exposure and click tracking. `bindItem` sets up the pager and indicator, then
 * registers a lifecycle observer. On `ON_RESUME` it starts a self-reposting auto-play `Runnable`
 * and reports an exposure. On `ON_PAUSE` it cancels that `Runnable`. Tapping a banner whose schema
 * bars guests while logged out stores the schema in the companion, starts login and registers
 * `LoginCallback`. That callback sets `needRestore` and refreshes the row, so the next bind opens
 * the stored schema if the screen is resumed. The companion fields are shared by every binder
 * instance, and `reset` clears them.
 */
package com.jalmeria.study.ad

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
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.track.TraceStateManager
import com.bytedance.edu.tutor.track.reportClick
import com.bytedance.edu.tutor.track.reportExpose
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.recyclerview.MultiTypeXAdapter
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.google.gson.Gson
import com.jalmeria.study.CardBinder
import com.jalmeria.study.TopAdBannersRow
import com.jalmeria.study.view.BannerIndicatorContainer
import hippo.api.turing.user_frame.kotlin.BannerInfo

class StudyAdBannerBinder(
    private val tracker: TraceStateManager?,
    private val lifecycle: Lifecycle,
    private val checkHasData: () -> Boolean,
) : CardBinder<TopAdBannersRow>() {

    /**
     * `uploadBannerTrace` consumes this flag on its first call and reports nothing then. `reset`
     * arms it again.
     */
    private var skipTrace: Boolean = true
    /**
     * This is one instance per binder. A guarded tap registers it, and it unregisters itself in
     * `onStart`.
     */
    private val loginCallback = LoginCallback()
    /**
     * This holds the latest auto-play task. `advancePage` reposts whatever is stored here, so the
     * loop runs for as long as the posted task is not removed.
     */
    private var autoPlayRunnable: Runnable? = null
    /**
     * The delay, in milliseconds, between automatic page advances.
     */
    private val autoPlayDelay = 3000L
    private var observer: LifecycleEventObserver? = null
    /**
     * Updated by the lifecycle observer. It gates opening a pending schema in `bindItem`.
     */
    private var resumed = false

    companion object {
        private const val TAG = "StudyAdBannersBinder"
        /**
         * This is set to `true` only by `LoginCallback` and is cleared to `null` on every bind. As
         * a result, only the first bind after login can restore the schema.
         */
        private var needRestore: Boolean? = null
        /**
         * Schema of the tapped banner that is waiting for login to finish.
         */
        private var pendingSchema: String? = null

        /**
         * Moves the pager forward by one item, falling back to 0 when no pager is found. It then
         * reposts the binder's current task after `autoPlayDelay`, which keeps the loop repeating.
         */
        private fun KotlinViewHolder.advancePage(binder: StudyAdBannerBinder) {
            val currentPosition = containerView.findViewById<ViewPager>(R.id.fq)?.currentItem ?: 0
            containerView.findViewById<ViewPager>(R.id.fq)?.currentItem = currentPosition + 1
            binder.autoPlayRunnable?.let { containerView.postDelayed(it, binder.autoPlayDelay) }
        }
    }

    override val layoutResId: Int get() = R.layout.g4

    /**
     * Clears both the instance state and the companion state shared across binders.
     */
    fun reset() {
        skipTrace = true
        needRestore = null
        pendingSchema = null
        autoPlayRunnable = null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        TutorLogger.debug(TAG, "[onCreateViewHolder]")
        return super.onCreateViewHolder(inflater, parent).apply {
            // Height is derived from width. For example, a width of 1080 gives 1080 / 2.64189 ≈
            // 408.8, which truncates to 408.
            itemView.setHeight((parent.width / 2.64189f).toInt())
        }
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: TopAdBannersRow) {
        bindItem(holder, item)
    }

    fun bindItem(holder: KotlinViewHolder, item: TopAdBannersRow) {

        val viewPager = holder.containerView.findViewById<ViewPager>(R.id.fq)
        // A new adapter is created on every bind, so the pager always reflects the current banner
        // list.
        viewPager.adapter = StudyTopAdBannerAdapter(item.banners, tracker)
        if (item.banners.size > 1) {
            // 滑动到中心位置
            viewPager.currentItem = item.banners.size * 1000000
        }

        // Clearing first keeps rebinding the same holder from stacking listeners.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The pager item is reduced modulo the banner count. `coerceAtLeast(1)` avoids
                // division by zero when the list is empty.
                holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo)
                    .setSelectedIndex(position % item.banners.size.coerceAtLeast(1))
            }
        })

        // 处理点击和滑动事件
        val gestureListener = BannerGestureListener(holder, item, this, viewPager)
        // The detector sees every touch, but the listener returns `false`, so the pager still
        // receives the scroll.
        val gestureDetector = GestureDetector(viewPager.context, gestureListener)

        viewPager.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false  // 返回 false 以确保 ViewPager 能够处理其滑动事件
        }

        // The indicator is shown only when there are at least two banners.
        if (item.banners.size > 1) {
            holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo).visibility = View.VISIBLE
            holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo).setIndicatorCount(item.banners.size)
            holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo).setSelectedIndex(0)
        } else {
            holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo).visibility = View.GONE
        }
        TutorLogger.debug(TAG, "[onBindViewHolder] needRestore=$needRestore pendingSchema=$pendingSchema")
        // The schema opens only when login has set `needRestore` and the lifecycle is resumed.
        // Otherwise `pendingSchema` is kept, but `needRestore` is still cleared below.
        if (needRestore == true && resumed) {
            pendingSchema?.let {
                SchemeRouter.openScheme(context(), it)
            }
            pendingSchema = null
        }
        needRestore = null

        // Removing the previous observer means only the most recently bound holder receives this
        // binder's lifecycle events.
        unregisterObserver()
        // When added, a lifecycle observer receives events up to the current state. If the owner
        // is already resumed, `ON_RESUME` runs right away.
        observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        resumed = true
                        // 处理自动播放逻辑
                        val bannerCount = (adapter as? MultiTypeXAdapter)?.items?.firstOrNull { it is TopAdBannersRow }
                            ?.let { (it as? TopAdBannersRow)?.banners?.size } ?: 0
                        if (bannerCount > 1) {
                            (holder.containerView.getTag(R.id.ati) as? Runnable)?.let { oldRunnable ->
                                holder.containerView.removeCallbacks(oldRunnable)
                            }

                            val newRunnable = Runnable {
                                holder.advancePage(this@StudyAdBannerBinder)
                            }
                            holder.containerView.postDelayed(newRunnable, autoPlayDelay)
                            // The tag lets `ON_PAUSE` and the next `ON_RESUME` find the task to
                            // cancel.
                            holder.containerView.setTag(R.id.ati, newRunnable)
                            autoPlayRunnable = newRunnable
                        }

                        val count = item.banners.size
                        // For example, item 3,000,004 with 3 banners gives position 1.
                        val position = (holder.containerView.findViewById<ViewPager>(R.id.fq)?.currentItem ?: 0) %
                            count.coerceAtLeast(1)
                        TutorLogger.debug(
                            TAG,
                            "[onStateChanged] position=$position size=$count ON_RESUME autoPlayRunnable=$autoPlayRunnable holder=$holder"
                        )
                        val checkHasData = this@StudyAdBannerBinder.checkHasData()
                        TutorLogger.debug(TAG, "[onStateChanged] checkHasData = $checkHasData")
                        // The exposure is reported only when `checkHasData` returns `true`. The
                        // `position < count` check rejects the case where `count` is 0.
                        if (checkHasData && position < count) {
                            uploadBannerTrace(
                                context(),
                                position,
                                item.banners[position]
                            )
                        }
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        resumed = false
                        // 处理隐藏逻辑
                        val playRunnable = holder.containerView.getTag(R.id.ati) as? Runnable
                        if (playRunnable != null) {
                            holder.containerView.removeCallbacks(playRunnable)
                        }
                        TutorLogger.debug(
                            TAG,
                            "[onStateChanged] ON_PAUSE playRunnable=$playRunnable holder=$holder"
                        )
                    }

                    else -> {}
                }
            }
        }
        lifecycle.addObserver(observer!!)
    }

    private fun unregisterObserver() {
        observer?.let { lifecycle.removeObserver(it) }
    }

    private fun uploadBannerTrace(context: Context, position: Int, banner: BannerInfo) {

        // The first call after construction or `reset` only disarms the flag.
        if (skipTrace) {
            skipTrace = false
            return
        }
        TutorLogger.debug(TAG, "uploadTrace position=$position")
        // `banner_id` is 1-based, so position 0 is reported as 1.
        TrackHelper.logEventWithContext(
            context,
            "top_banner",
            params = arrayMapOf(
                "page_name" to "study_homepage",
                "activity_id" to banner.activityId,
                "banner_id" to position + 1,
                "banner_text" to banner.bannerText,
                "banner_info" to try {
                    // If serialization fails, `banner_info` is sent as `null` and the exposure
                    // event is still reported.
                    Gson().toJson(banner)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            ),
        ).reportExpose(context)
    }

    /**
     * On `onStart`, logged as a login success, this callback unregisters itself, sets
     * `needRestore` and notifies the banner row's position. The resulting rebind opens the pending
     * schema. Any exception is logged and swallowed.
     */
    inner class LoginCallback : LogoutListener {
        override fun onStart() {
            try {
                getService<AccountService>()?.unRegisterLoginStateCallback(this@LoginCallback)
                needRestore = true
                // The position is -1 when the adapter is not a `MultiTypeXAdapter` or has no
                // banner row, and then no notification is sent.
                val position = (adapter as? MultiTypeXAdapter)?.items?.indexOfFirst { it is TopAdBannersRow }
                    ?: -1
                if (position > -1) {
                    adapter.notifyItemChanged(position)
                }
                TutorLogger.debug(TAG, "[loginCallback] login success position=$position")
            } catch (e: Exception) {
                TutorLogger.error(TAG, "[loginCallback] e=$e")
            }
        }

        override fun onFinish() {}
        override fun logout(location: String?) {}
    }

    /**
     * A confirmed single tap and a double tap are both treated as one banner tap and consume the
     * event.
     */
    class BannerGestureListener(
        private val holder: KotlinViewHolder,
        private val item: TopAdBannersRow,
        private val binder: StudyAdBannerBinder,
        private val pager: ViewPager,
    ) : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            handleBannerTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            handleBannerTap()
            return true
        }


        private fun handleBannerTap() {
            // The tapped banner is the pager's current item modulo the count. `getOrNull` yields
            // `null` for an empty list.
            val position = holder.containerView.findViewById<ViewPager>(R.id.fq).currentItem % item.banners.size.coerceAtLeast(1)
            val banner = item.banners.getOrNull(position)
            val schema = banner?.schema

            // A schema bars guests when it contains `disallow_guest=1` or `disallow_guest=true`
            // anywhere in the string.
            val hasDisallowGuest = schema?.run {
                contains("disallow_guest=1") || contains("disallow_guest=true")
            } == true

            // A missing account service counts as logged out. In that case a guarded schema is
            // stored and the login flow starts.
            if (getService<AccountService>()?.isLogin() != true && hasDisallowGuest) {
                // 未登录，需要跳转登录页
                pendingSchema = schema
                getService<AccountService>()?.gotoLogin()
                getService<AccountService>()?.registerLoginStateCallback(binder.loginCallback)
            } else {
                // 直接跳转
                schema?.let { SchemeRouter.openScheme(pager.context, it) }
            }

            // 上报点击事件
            TrackHelper.logEventWithContext(
                pager.context, "top_banner",
                params = arrayMapOf(
                    "page_name" to "study_homepage",
                    "activity_id" to banner?.activityId,
                    "banner_id" to position + 1,
                    "banner_text" to banner?.bannerText,
                    "button_type" to "banner_click",
                    "banner_info" to banner?.let {
                        // A `null` banner or a failed serialization gives a `null` `banner_info`.
                        // The click is reported whether or not navigation happened.
                        try {
                            Gson().toJson(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                ),
            ).reportClick(pager.context)
        }
    }
}
