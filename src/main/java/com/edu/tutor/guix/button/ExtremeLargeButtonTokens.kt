/*
 * Size tokens for Extreme_Large: each override gives ButtonSizeSpec one resource id, a text style
 * for getWidthRes and dimensions for the rest, read later through getMarginPx and getPaddingPx.
 */
package com.edu.tutor.guix.button

/**
 * 特大尺寸按钮令牌
 */
internal class ExtremeLargeButtonTokens : ButtonSizeSpec() {
    override fun getWidthRes() = R.style.W_MD_Text_State
    override fun getHeightRes() = R.dimen.button_height_xl
    override fun getRadiusRes() = R.dimen.button_corner_md
    override fun getPaddingRes() = R.dimen.button_padding_md1
    override fun getMarginRes() = R.dimen.button_margin_xs
    override fun getSpacingRes() = R.dimen.button_text_size_md
    override fun getGapRes() = R.dimen.button_margin_md1
}
