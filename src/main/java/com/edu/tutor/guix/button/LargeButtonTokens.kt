package com.edu.tutor.guix.button

/**
 * 大尺寸按钮令牌
 */
internal class LargeButtonTokens : ButtonSizeSpec() {
    /**
     * Used for AIButtonSize.Large. It shares the W_MD_Text_State style with Extreme_Large and the
     * corner resource with Medium.
     */
    override val widthRes = R.style.W_MD_Text_State
    override val heightRes = R.dimen.button_height_lg
    override val radiusRes = R.dimen.button_corner_sm
    override val paddingRes = R.dimen.button_padding_sm1
    override val marginRes = R.dimen.button_margin_2xs
    override val spacingRes = R.dimen.button_text_size_sm
    override val gapRes = R.dimen.button_margin_sm1
}
