/*
 * Holds the same seven resource ids as MediumButtonTokens, in the same order, behind ButtonDimens
 * accessors; the first is a style id and the rest are dimension ids.
 */
package com.edu.tutor.guix.button

internal class MediumButtonTokensAlt : ButtonDimens() {
  override fun getTextAppearance() = R.style.W_SubTitle_Text_State
  override fun getHorizontalPaddingRes() = R.dimen.button_height_md
  override fun getVerticalPaddingRes() = R.dimen.button_corner_sm
  override fun getStrokeWidthRes() = R.dimen.button_padding_xs
  override fun getCornerRadiusRes() = R.dimen.button_margin_2xs1
  override fun getIconSizeRes() = R.dimen.button_text_size_xs
  override fun getIconPaddingRes() = R.dimen.button_gap_xs
}
