package com.edu.tutor.guix.button

/**
 * 特大尺寸按钮令牌
 */
internal class ExtremeLargeButtonTokens : ButtonSizeSpec() {
    /**
     * Used for AIButtonSize.Extreme_Large through getTokensForSize. One shared instance serves
     * every button of this size.
     */
    override val widthRes = R.style.W_MD_Text_State
    override val heightRes = R.dimen.button_height_xl
    override val radiusRes = R.dimen.button_corner_md
    override val paddingRes = R.dimen.button_padding_md1
    override val marginRes = R.dimen.button_margin_xs
    override val spacingRes = R.dimen.button_text_size_md
    override val gapRes = R.dimen.button_margin_md1
}
