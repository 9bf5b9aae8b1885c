/*
 * Holds the same seven resource ids as LargeButtonTokens, in the same order, behind ButtonDimens
 * accessors; the first is a style id and the rest are dimension ids.
 */
package com.edu.tutor.guix.button

internal class LargeButtonTokensAlt : ButtonDimens() {
  override fun getTextAppearance() = R.style.W_MD_Text_State
  override fun getHorizontalPaddingRes() = R.dimen.button_height_lg
  override fun getVerticalPaddingRes() = R.dimen.button_corner_sm
  override fun getStrokeWidthRes() = R.dimen.button_padding_sm1
  override fun getCornerRadiusRes() = R.dimen.button_margin_2xs
  override fun getIconSizeRes() = R.dimen.button_text_size_sm
  override fun getIconPaddingRes() = R.dimen.button_margin_sm1
}
