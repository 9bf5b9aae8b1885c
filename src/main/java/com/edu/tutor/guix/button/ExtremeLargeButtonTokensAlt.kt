package com.edu.tutor.guix.button

/**
 * Same resource ids as ExtremeLargeButtonTokens, bound to ButtonDimens properties instead of
 * ButtonSizeSpec ones.
 */
internal class ExtremeLargeButtonTokensAlt : ButtonDimens() {
  override val textAppearance = R.style.W_MD_Text_State
  override val horizontalPaddingRes = R.dimen.button_height_xl
  override val verticalPaddingRes = R.dimen.button_corner_md
  override val strokeWidthRes = R.dimen.button_padding_md1
  override val cornerRadiusRes = R.dimen.button_margin_xs
  override val iconSizeRes = R.dimen.button_text_size_md
  override val iconPaddingRes = R.dimen.button_margin_md1
}
