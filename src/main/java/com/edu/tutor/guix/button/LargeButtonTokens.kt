/*
 * Size tokens for Large: each override hands ButtonSizeSpec a single resource id, a text style for
 * getWidthRes and dimension resources for the other six.
 */
package com.edu.tutor.guix.button

/**
 * 大尺寸按钮令牌
 */
internal class LargeButtonTokens : ButtonSizeSpec() {
    override fun getWidthRes() = R.style.W_MD_Text_State
    override fun getHeightRes() = R.dimen.button_height_lg
    override fun getRadiusRes() = R.dimen.button_corner_sm
    override fun getPaddingRes() = R.dimen.button_padding_sm1
    override fun getMarginRes() = R.dimen.button_margin_2xs
    override fun getSpacingRes() = R.dimen.button_text_size_sm
    override fun getGapRes() = R.dimen.button_margin_sm1
}
