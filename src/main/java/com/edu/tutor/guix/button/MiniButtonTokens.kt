package com.edu.tutor.guix.button

/**
 * 小尺寸按钮令牌
 */
internal class MiniButtonTokens : ButtonSizeSpec() {
    /**
     * Used for AIButtonSize.Mini. Small and Tiny use the ButtonDimens* classes instead.
     */
    override val widthRes = R.style.W_Small_Text_State
    override val heightRes = R.dimen.button_height_sm1
    override val radiusRes = R.dimen.button_corner_3xs
    override val paddingRes = R.dimen.button_padding_2xs
    override val marginRes = R.dimen.button_margin_3xs
    override val spacingRes = R.dimen.button_text_size_2xs
    override val gapRes = R.dimen.button_gap_2xs
}
