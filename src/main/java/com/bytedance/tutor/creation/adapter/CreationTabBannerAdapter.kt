/*
 * Banner adapter that inflates one simple layout per page. On each bind it fills the holder,
 * reports exposure with the banner id and position through the optional callback, and routes taps
 * on the whole item to the click listener.
 */
package com.bytedance.tutor.creation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.edu.tutor.extension.ViewClickHelper
import com.bytedance.tutor.creation.R
import com.youth.banner.adapter.BannerAdapter
import hippo.api.turing.aigc.kotlin.BannerInfo

class CreationTabBannerAdapter(private val mContext: Context, mBannerData: List<BannerInfo>, var bannerExposeListener: ((Long?, Int?) -> Unit)?) : BannerAdapter<BannerInfo, SimpleBannerViewHolder>(mBannerData) {

    var bannerItemClickListener: BannerItemListener? = null

    /**
     * Nothing happens for a null holder. Exposure is reported on every bind, not once per banner.
     */
    override fun onBindView(holder: SimpleBannerViewHolder?, data: BannerInfo, position: Int, realPosition: Int) {
        if (holder != null) {
            holder.bind(data)
            bannerExposeListener?.invoke(data.bannerId,data.position)
            // The listener is read when the tap happens, so a listener set after binding still
            // receives clicks.
            ViewClickHelper.onClick(holder.itemView) {
                bannerItemClickListener?.onItemClick(data)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): SimpleBannerViewHolder {
        return createBannerViewHolder(parent, viewType)
    }

    fun setOnBannerItemClickListener(onBannerItemClick: BannerItemListener) {
        this.bannerItemClickListener = onBannerItemClick
    }

    fun createBannerViewHolder(parent: ViewGroup, viewType: Int): SimpleBannerViewHolder {
        // Inflated with attachToRoot false, because the parent attaches the page view itself.
        return SimpleBannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_simple_banner, parent, false))
    }
}
