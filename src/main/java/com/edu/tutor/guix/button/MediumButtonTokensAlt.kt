package com.edu.tutor.guix.button

/**
 * Same resource ids as MediumButtonTokens, bound to ButtonDimens properties instead of
 * ButtonSizeSpec ones.
 */
internal class MediumButtonTokensAlt : ButtonDimens() {
  override val textAppearance = R.style.W_SubTitle_Text_State
  override val horizontalPaddingRes = R.dimen.button_height_md
  override val verticalPaddingRes = R.dimen.button_corner_sm
  override val strokeWidthRes = R.dimen.button_padding_xs
  override val cornerRadiusRes = R.dimen.button_margin_2xs1
  override val iconSizeRes = R.dimen.button_text_size_xs
  override val iconPaddingRes = R.dimen.button_gap_xs
}
