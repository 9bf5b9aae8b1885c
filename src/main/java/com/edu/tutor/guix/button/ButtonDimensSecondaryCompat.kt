/*
 * Feeds the same dimen ids as ButtonDimensSecondary into ButtonDimens' slots so they are resolved
 * to pixels; ButtonThemes2 uses it for Tiny buttons.
 */
package com.edu.tutor.guix.button

/**
 * 次要按钮尺寸兼容
 */
class ButtonDimensSecondaryCompat : ButtonDimens() {

    override fun getTextAppearance(): Int = R.dimen.sx4
    override fun getHorizontalPaddingRes(): Int = R.dimen.s2x2
    override fun getVerticalPaddingRes(): Int = R.dimen.sc2
    override fun getStrokeWidthRes(): Int = R.dimen.s92
    override fun getCornerRadiusRes(): Int = R.dimen.s12
    override fun getIconSizeRes(): Int = R.dimen.s152
    override fun getIconPaddingRes(): Int = R.dimen.s52
}
