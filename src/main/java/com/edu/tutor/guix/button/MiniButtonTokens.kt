/*
 * Size tokens for Mini: each override hands ButtonSizeSpec a single resource id, the small text
 * style for getWidthRes and dimension resources for the other six.
 */
package com.edu.tutor.guix.button

/**
 * 小尺寸按钮令牌
 */
internal class MiniButtonTokens : ButtonSizeSpec() {
    override fun getWidthRes() = R.style.W_Small_Text_State
    override fun getHeightRes() = R.dimen.button_height_sm1
    override fun getRadiusRes() = R.dimen.button_corner_3xs
    override fun getPaddingRes() = R.dimen.button_padding_2xs
    override fun getMarginRes() = R.dimen.button_margin_3xs
    override fun getSpacingRes() = R.dimen.button_text_size_2xs
    override fun getGapRes() = R.dimen.button_gap_2xs
}
