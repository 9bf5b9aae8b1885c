package com.bytedance.tutor.creation.adapter

import hippo.api.turing.aigc.kotlin.BannerInfo

/** Told when a creation home banner is tapped. */
interface BannerItemListener {
    fun onItemClick(item: BannerInfo)
}
