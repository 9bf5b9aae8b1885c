/*
 * Holds the same seven resource ids as ExtremeLargeButtonTokens, in the same order, behind
 * ButtonDimens accessors; getTextAppearance returns a style id and the other six return dimension
 * ids.
 */
package com.edu.tutor.guix.button

internal class ExtremeLargeButtonTokensAlt : ButtonDimens() {
  override fun getTextAppearance() = R.style.W_MD_Text_State
  override fun getHorizontalPaddingRes() = R.dimen.button_height_xl
  override fun getVerticalPaddingRes() = R.dimen.button_corner_md
  override fun getStrokeWidthRes() = R.dimen.button_padding_md1
  override fun getCornerRadiusRes() = R.dimen.button_margin_xs
  override fun getIconSizeRes() = R.dimen.button_text_size_md
  override fun getIconPaddingRes() = R.dimen.button_margin_md1
}
