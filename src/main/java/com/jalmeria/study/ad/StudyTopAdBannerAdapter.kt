/*
 * Supplies banner pages to a ViewPager, with each inflated page view serving as its own key. With
 * more than one banner, the count becomes Int.MAX_VALUE and each position is folded onto a banner
 * by modulo, so paging seems endless. Each new page loads its image and records a top_banner event
 * that is marked active in the optional trace manager. An exposure is reported at once only for
 * chosen positions.
 */
package com.jalmeria.study.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.arrayMapOf
import androidx.viewpager.widget.PagerAdapter
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.TraceReporter
import com.bytedance.edu.tutor.track.TraceStateManager
import com.bytedance.edu.tutor.utils.TutorLogger
import com.google.gson.Gson
import hippo.api.turing.user_frame.kotlin.BannerInfo

class StudyTopAdBannerAdapter(
    data: List<BannerInfo>, private val trackConfig: TraceStateManager?
) : PagerAdapter() {

    private val banners = data

    /**
     * A single banner or an empty list keeps its real size, so neither one repeats.
     */
    override fun getCount(): Int = if (banners.size > 1) Int.MAX_VALUE else banners.size


    override fun isViewFromObject(
        view: View, obj: Any
    ): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view: View = obj as View
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflateView = LayoutInflater.from(container.context)
            .inflate(R.layout.tutor_study_top_ad_banner_item, container, false)
        val adImageView = inflateView.findViewById<SimpleDrawViewWrapper>(R.id.atk)
        // coerceAtLeast(1) keeps the modulo away from zero. For example, with 3 banners, position
        // 3000001 maps to index 1.
        val data = banners.getOrNull(position % banners.size.coerceAtLeast(1))
        // Without image data the view is left unset, and the page is still added and tracked.
        data?.postShowImage?.imageUrl?.let {
            adImageView.setImageURL(it)
        }
        container.addView(inflateView)
        TutorLogger.debug(
            "StudyAdBannersBinder",
            "[instantiateItem] position=$position size=${banners.size * 1000000}"
        )
        val traceEvent = TrackHelper.logEventWithContext(
            container.context, "top_banner",
            params = arrayMapOf(
                "page_name" to "study_homepage",
                "activity_id" to data?.activityId,
                "banner_id" to (position % banners.size.coerceAtLeast(1) + 1),
                "banner_text" to data?.bannerText,
                "banner_info" to try {
                    // If serialization throws, banner_info is sent as null and the event is still
                    // logged.
                    data?.let { Gson().toJson(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                },
            )
        )
        // The event is marked active before any direct expose report below.
        trackConfig?.setTraceActive(traceEvent, true)
        // Both positions map to index 0, so this direct expose fires only for the first banner;
        // position 0 counts only when there is a single banner.
        if (position == banners.size * 1000000 || (position == 0 && banners.size <= 1)) {
            Logger2.debug("StudyAdBannersBinder", "[instantiateItem] emitExpose")
            TraceReporter.reportExpose(traceEvent, container.context)
        }
        return inflateView
    }
}
