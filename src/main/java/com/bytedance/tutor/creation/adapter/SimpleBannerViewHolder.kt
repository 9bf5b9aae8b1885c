/*
 * Loads a banner's show image into the banner view of an inflated item.
 */
package com.bytedance.tutor.creation.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.tutor.creation.R
import hippo.api.turing.aigc.kotlin.BannerInfo

class SimpleBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The view is looked up once per holder and reused on each bind.
     */
    private val bannerImage: SimpleDrawViewWrapper = itemView.findViewById(R.id.bannerImg)

    fun bind(info: BannerInfo) {
        val image = info.postShowImage
        // When postShowImage is missing, null is passed to setImageURL.
        bannerImage.setImageURL(image?.imageUrl)
    }
}
