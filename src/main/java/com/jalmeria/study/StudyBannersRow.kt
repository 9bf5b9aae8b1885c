/*
 * Holds the list of banners for the banner row; two rows have the same contents only when their
 * banner lists are equal.
 */
package com.jalmeria.study

import hippo.api.turing.user_frame.kotlin.BannerInfo

data class StudyBannersRow(
    val banners: List<BannerInfo>
) : StudyContentRow(StudyContentRowType.BannersRow, null) {
    override fun areContentsTheSame(newItem: Any?): Boolean {
        return newItem is StudyBannersRow && newItem.banners == banners
    }
}
