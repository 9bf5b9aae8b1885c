/*
 * Binds the study page's banner row to a ViewPager with a page indicator, tap routing, click
 * tracking and timed auto-advance. Each bind builds a new pager adapter, listeners and lifecycle
 * observer, and first removes the observer and login callback left by the previous bind. A tap
 * opens the banner's schema. If the schema requires login and the user is not logged in, the tap
 * instead stores the schema in the shared companion state and starts login. The login callback
 * then flags the row and asks the adapter to rebind it, and that bind opens the stored schema.
 * Auto-advance is started by ON_RESUME and cancelled by ON_PAUSE, and only when there is more than
 * one banner.
 */
package com.jalmeria.study

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.collection.arrayMapOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.study.util.RoundCornerHelper
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.track.TraceReporter
import com.bytedance.edu.tutor.track.exposure.getExposureStateHelper
import com.bytedance.edu.tutor.view.recyclerview.MultiTypeXAdapter
import com.google.gson.Gson
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.style.UiUtils
import com.jalmeria.study.view.BannerIndicatorContainer
import kotlin.math.max

class StudyBannersBinder constructor(
    private val viewModel: StudyTabViewModel?,
    private val lifecycle: Lifecycle
): CardBinder<StudyBannersRow>() {
    override val layoutResId: Int get() = R.layout.item_study_banners

    /**
     * The most recently created auto-play runnable. Every run re-posts whatever this holds, so a
     * newer runnable takes over the loop.
     */
    private var autoPlayRunnable: Runnable? = null

    /**
     * Milliseconds before the first advance after resume and between later advances.
     */
    private val autoPlayDelay: Long = 3000

    /**
     * A single instance is kept, so the object registered on a login-gated tap is the same one
     * unregistered on the next bind.
     */
    private val loginCallback = LoginStateCallback()


    /**
     * Held so that each bind can remove the observer added by the previous bind before adding its
     * own.
     */
    private var lifecycleObserver: LifecycleEventObserver? = null


    override fun onBindViewHolder(
        holder: KotlinViewHolder,
        item: StudyBannersRow
    ) {
        bindBanners(holder = holder as KotlinViewHolder, item = item as StudyBannersRow)
    }

    private fun unregisterObserver() {
        lifecycleObserver?.let {
            lifecycle.removeObserver(it)
        }
    }

    /**
     * When the account service calls onStart, this flags the stored schema for opening and asks
     * the adapter to rebind the first banner row, whose bind then opens it. With no banner row in
     * the list the index is -1 and nothing is rebound. Exceptions are only logged.
     */
    private inner class LoginStateCallback : LogoutListener {
        override fun onStart() {
            try {
                needRestore = true
                val index = (adapter as? MultiTypeXAdapter)?.items?.indexOfFirst {
                    it is StudyBannersRow
                } ?: -1
                if(index>-1) {
                    adapter.notifyItemChanged(index)
                }
                Logger2.debug(TAG, "[loginCallback] login success position=$index")
            }catch (e:Exception) {
                Logger2.error(TAG, "[loginCallback] e=$e")
            }
        }
    }


    fun bindBanners(
        holder: KotlinViewHolder,
        item: StudyBannersRow
    ) {
        val pager = holder.containerView.findViewById<ViewPager>(R.id.fq)
        RoundCornerHelper.applyRoundedOutline(pager, UiUtils.dpToPxFloat(14))
        pager.adapter = StudyBannerAdapter(
            item.banners,
            viewModel?.getExposureStateHelper()
        )
        // Starts at a large multiple of the banner count, so the position modulo the count points
        // at the first banner: with 3 banners the item is 3,000,000, and 3,000,000 % 3 = 0.
        if (item.banners.size > 1) {
            pager.currentItem = item.banners.size * 1000000
        }
        // A recycled pager still holds listeners from earlier binds, so they are cleared and only
        // the current item drives the indicator.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // max(..., 1) stops the modulo from dividing by zero when the banner list is
                // empty.
                holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo)
                    .setSelectedIndex(position % max(item.banners.size, 1))
            }
        })
        val gestureDetector =
            GestureDetector(pager.context, object : GestureDetector.SimpleOnGestureListener() {
                // A double tap is handled the same way as a confirmed single tap.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    handleTap()
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    handleTap()
                    return true
                }

                private fun handleTap() {
                    val pos = holder.containerView.findViewById<ViewPager>(R.id.fq).currentItem
                    // Maps the large pager position back to a banner index. getOrNull gives null
                    // for an empty list, which leaves the schema empty.
                    val index = pos % max(item.banners.size, 1)
                    val banner = item.banners.getOrNull(index)

                    var schema = banner?.schema.orEmpty()
                    // The id is 1-based: index 1 gives banner_id=2.
                    val bannerId = index + 1
                    if (schema.isNotEmpty()) {
                        // Appends the id with the right separator. "page" becomes
                        // "page?banner_id=2" and "page?a=1" becomes "page?a=1&banner_id=2". A
                        // schema ending in "?" or "&" gets "banner_id=2" with no extra separator.
                        schema += if (!schema.contains("?")) "?banner_id=$bannerId" else if (schema.endsWith("&") || schema.endsWith("?")) "banner_id=$bannerId" else "&banner_id=$bannerId"
                    }
                    //是否需要提前登录
                    val needLogin = schema.contains("disallow_guest=1") or schema.contains("disallow_guest=true")
                    // A null service or a null result counts as not logged in, so a gated schema
                    // then goes to login.
                    val isLogin = getService<AccountService>()?.isLogin()
                    if (isLogin != true && needLogin) {
                        // Stored in the companion, so any binder instance can open it on the bind
                        // that follows login.
                        pendingSchema = schema
                        getService<AccountService>()?.gotoLogin()
                        getService<AccountService>()?.registerLoginStateCallback(loginCallback)
                    } else {
                        SchemeRouter.openScheme(pager.context, schema)
                    }
                    // The click is reported whichever branch ran. banner_info holds the banner as
                    // JSON, or null when there is no banner or Gson throws.
                    TraceReporter.reportClick(
                        TrackHelper.logEventWithContext(
                            pager.context,
                            "banner",
                            params = arrayMapOf(
                                "page_name" to "study_homepage",
                                "activity_id" to banner?.activityId,
                                "banner_id" to bannerId,
                                "banner_text" to banner?.bannerText,
                                "button_type" to "banner_click",
                                "banner_info" to try {
                                    banner?.let {
                                        Gson().toJson(it)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            )
                        ),
                        pager.context
                    )
                }
            })
        // Returning false hands the event on to the pager, so swipes still change pages while the
        // detector only picks up taps.
        pager.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        // The indicator is shown only for two or more banners and is reset to the first dot on
        // each bind.
        if (item.banners.size > 1) {
            holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo).apply {
                visibility = View.VISIBLE
                setIndicatorCount(item.banners.size)
                setSelectedIndex(0)
            }
        } else {
            holder.containerView.findViewById<BannerIndicatorContainer>(R.id.fo).visibility =
                View.GONE
        }
        Logger2.debug(TAG, "[onBindViewHolder] needRestore=$needRestore pendingSchema=$pendingSchema")
        // Opens the stored schema with the application context. needRestore is then set to null,
        // so later binds do not open it again.
        if(needRestore==true) {
            pendingSchema?.let {
                SchemeRouter.openScheme(AppContext.getContext(),it)
            }
        }
        needRestore = null

        // Unregistered on every bind, including the rebind that the callback itself requests.
        getService<AccountService>()?.unRegisterLoginStateCallback(loginCallback)
        unregisterObserver()
        val observer = object: LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner,
                                        event: Lifecycle.Event) {
                when(event){
                    Lifecycle.Event.ON_PAUSE -> {
                        // The runnable is kept in a view tag, so pause can cancel exactly the one
                        // posted on this view.
                        val playRunnable = holder.containerView.getTag(R.id.atl) as? Runnable
                        if(playRunnable is Runnable) {
                            holder.containerView.removeCallbacks(playRunnable)
                        }
                        Logger2.debug(TAG, "[onStateChanged] ON_PAUSE playRunnable=$playRunnable holder=$holder")
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        // The banner count is read from the adapter's current list, not from the
                        // bound item. With zero or one banner no auto-play is posted.
                        val bannerSize = ((adapter as? MultiTypeXAdapter)?.items?.firstOrNull {
                            it is StudyBannersRow
                        } as? StudyBannersRow)?.banners?.size?:0
                        if(bannerSize>1) {
                            // Cancels any runnable still pending from an earlier resume, so only
                            // one chain runs on this view.
                            var playRunnable = holder.containerView.getTag(R.id.atl)
                            if(playRunnable is Runnable) {
                                holder.containerView.removeCallbacks(playRunnable)
                            }
                            // Advances one page and then re-posts autoPlayRunnable, so the chain
                            // repeats every autoPlayDelay until pause removes it.
                            playRunnable = Runnable {
                                val bannerPager = holder.containerView.findViewById<ViewPager>(R.id.fq)
                                if (bannerPager != null) {
                                    bannerPager.currentItem = bannerPager.currentItem + 1
                                }
                                autoPlayRunnable?.let {
                                    holder.containerView.postDelayed(it, autoPlayDelay)
                                }
                            }
                            holder.containerView.postDelayed(playRunnable, autoPlayDelay)
                            holder.containerView.setTag(R.id.atl,playRunnable)
                            autoPlayRunnable  = playRunnable
                        }
                        Logger2.debug(TAG, "[onStateChanged] ON_RESUME autoPlayRunnable=$autoPlayRunnable holder=$holder")
                    }
                    else -> {}
                }
            }
        }
        // From now on, the owner's resume and pause events start and stop auto-play for this
        // holder.
        lifecycle.addObserver(observer)
        lifecycleObserver = observer
    }

    companion object {
        private const val TAG = "StudyBannersBinder"
        /**
         * Shared by every binder instance. needRestore is true only between the login callback and
         * the next bind, and pendingSchema holds the last gated schema.
         */
        private var needRestore: Boolean? = null
        private var pendingSchema: String? = null
    }
}
