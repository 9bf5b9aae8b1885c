/*
 * Size tokens for Medium: each override hands ButtonSizeSpec a single resource id, the subtitle
 * text style for getWidthRes and dimension resources for the other six.
 */
package com.edu.tutor.guix.button

/**
 * 中等尺寸按钮令牌
 */
internal class MediumButtonTokens : ButtonSizeSpec() {
    override fun getWidthRes() = R.style.W_SubTitle_Text_State
    override fun getHeightRes() = R.dimen.button_height_md
    override fun getRadiusRes() = R.dimen.button_corner_sm
    override fun getPaddingRes() = R.dimen.button_padding_xs
    override fun getMarginRes() = R.dimen.button_margin_2xs1
    override fun getSpacingRes() = R.dimen.button_text_size_xs
    override fun getGapRes() = R.dimen.button_gap_xs
}
