package com.edu.tutor.guix.button

/**
 * 中等尺寸按钮令牌
 */
internal class MediumButtonTokens : ButtonSizeSpec() {
    /**
     * Used for AIButtonSize.Medium through getTokensForSize, as one instance shared by all medium
     * buttons.
     */
    override val widthRes = R.style.W_SubTitle_Text_State
    override val heightRes = R.dimen.button_height_md
    override val radiusRes = R.dimen.button_corner_sm
    override val paddingRes = R.dimen.button_padding_xs
    override val marginRes = R.dimen.button_margin_2xs1
    override val spacingRes = R.dimen.button_text_size_xs
    override val gapRes = R.dimen.button_gap_xs
}
