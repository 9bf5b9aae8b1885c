/*
 * Supplies banner pages to a PagerAdapter-backed pager and loops over the list when it holds two
 * or more banners. Each new page inflates a layout, loads the banner image, logs a tracking event
 * and, at one chosen position, reports exposure. Pages are wrapped back to list indices with
 * modulo.
 */
package com.jalmeria.study

import androidx.collection.arrayMapOf
import androidx.viewpager.widget.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.google.gson.Gson
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.TraceReporter
import com.bytedance.edu.tutor.track.TraceStateManager
import hippo.api.turing.user_frame.kotlin.BannerInfo
import kotlin.math.max

class StudyBannerAdapter(private val data : List<BannerInfo>, private val tracker: TraceStateManager?) : PagerAdapter() {
    override fun getCount(): Int {
        // With two or more banners the count is Integer.MAX_VALUE, so paging seems endless; with
        // zero or one, the count is the real size.
        return if(data.size > 1) {
            Integer.MAX_VALUE
        } else {
            data.size
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.study_banner_layout, container, false)
        val coverImg = view.findViewById<SimpleDrawViewWrapper>(R.id.atk)
        // max(size, 1) keeps the modulo from dividing by zero; with 3 banners, position 7 maps to
        // index 1. An empty list gives null, so no image is set.
        val bannerInfo = data.getOrNull(position % max(data.size,1))
        bannerInfo
            ?.postShowImage
            ?.imageUrl
            ?.let {
                coverImg.setImageURL(it)
            }

        container.addView(view)

        // The logged size is multiplied by 1000000, the same value the exposure check below tests
        // against.
        Logger2.debug( "StudyBannersBinder", "[instantiateItem] position=$position size=${data.size * 1000000}")
        val e = TrackHelper.logEventWithContext(
            container.context, "banner",
            params = arrayMapOf(
                "page_name" to "study_homepage" ,
                "activity_id" to bannerInfo?.activityId,
                "banner_id" to position%max(data.size,1)+1,
                "banner_text" to bannerInfo?.bannerText,
                "banner_info" to try{bannerInfo?.let { Gson().toJson(it) }}catch (e:Exception){
                    e.printStackTrace()
                    null
                },
            )
        )
        tracker?.setTraceActive(e, true)
        // Exposure is reported only for size*1000000, or position 0 when there is a single banner.
        // Both map to the first banner: with 3 banners, 3000000 % 3 = 0.
        if(position == data.size * 1000000 || (position == 0 && data.size <= 1)) {
            Logger2.debug( "StudyBannersBinder", "[instantiateItem] emitExpose")
            TraceReporter.reportExpose(e, container.context)
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The page object is the view itself, which matches isViewFromObject.
        container.removeView(obj as View?)
    }

}
