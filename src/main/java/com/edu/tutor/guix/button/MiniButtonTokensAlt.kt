/*
 * Holds the same seven resource ids as MiniButtonTokens, in the same order, behind ButtonDimens
 * accessors; the first is a style id and the rest are dimension ids.
 */
package com.edu.tutor.guix.button

internal class MiniButtonTokensAlt : ButtonDimens() {
  override fun getTextAppearance() = R.style.W_Small_Text_State
  override fun getHorizontalPaddingRes() = R.dimen.button_height_sm1
  override fun getVerticalPaddingRes() = R.dimen.button_corner_3xs
  override fun getStrokeWidthRes() = R.dimen.button_padding_2xs
  override fun getCornerRadiusRes() = R.dimen.button_margin_3xs
  override fun getIconSizeRes() = R.dimen.button_text_size_2xs
  override fun getIconPaddingRes() = R.dimen.button_gap_2xs
}
