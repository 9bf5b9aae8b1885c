package com.edu.tutor.guix.button

/**
 * Same resource ids as MiniButtonTokens, bound to ButtonDimens properties instead of
 * ButtonSizeSpec ones.
 */
internal class MiniButtonTokensAlt : ButtonDimens() {
  override val textAppearance = R.style.W_Small_Text_State
  override val horizontalPaddingRes = R.dimen.button_height_sm1
  override val verticalPaddingRes = R.dimen.button_corner_3xs
  override val strokeWidthRes = R.dimen.button_padding_2xs
  override val cornerRadiusRes = R.dimen.button_margin_3xs
  override val iconSizeRes = R.dimen.button_text_size_2xs
  override val iconPaddingRes = R.dimen.button_gap_2xs
}
