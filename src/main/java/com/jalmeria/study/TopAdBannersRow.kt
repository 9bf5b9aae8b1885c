/*
 * One row of top ad banners in the study content list.
 */
package com.jalmeria.study

import hippo.api.turing.user_frame.kotlin.BannerInfo

data class TopAdBannersRow(
    @JvmField val banners: List<BannerInfo>
) : StudyContentRow(StudyContentRowType.AdBannersRow, null) {

    override fun areContentsTheSame(other: Any?): Boolean {
        // Equal contents need equal banner lists, compared element by element in order.
        return other is TopAdBannersRow && other.banners == banners
    }
}
