/*
 * Feeds the same dimen ids as ButtonDimensPrimary into ButtonDimens' slots so they are resolved to
 * pixels; ButtonThemes2 uses it for Small buttons.
 */
package com.edu.tutor.guix.button

/**
 * 主要按钮尺寸兼容
 */
class ButtonDimensPrimaryCompat : ButtonDimens() {

    override fun getTextAppearance(): Int = R.dimen.sx
    override fun getHorizontalPaddingRes(): Int = R.dimen.s2x
    override fun getVerticalPaddingRes(): Int = R.dimen.sc
    override fun getStrokeWidthRes(): Int = R.dimen.s9
    override fun getCornerRadiusRes(): Int = R.dimen.s1
    override fun getIconSizeRes(): Int = R.dimen.s15
    override fun getIconPaddingRes(): Int = R.dimen.s5
}
