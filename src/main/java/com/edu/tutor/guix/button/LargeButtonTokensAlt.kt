package com.edu.tutor.guix.button

/**
 * Same resource ids as LargeButtonTokens, bound to ButtonDimens properties instead of
 * ButtonSizeSpec ones.
 */
internal class LargeButtonTokensAlt : ButtonDimens() {
  override val textAppearance = R.style.W_MD_Text_State
  override val horizontalPaddingRes = R.dimen.button_height_lg
  override val verticalPaddingRes = R.dimen.button_corner_sm
  override val strokeWidthRes = R.dimen.button_padding_sm1
  override val cornerRadiusRes = R.dimen.button_margin_2xs
  override val iconSizeRes = R.dimen.button_text_size_sm
  override val iconPaddingRes = R.dimen.button_margin_sm1
}
