/*
 * Maps each ButtonSizeSpec dimension slot to a fixed dimen id, using the 2-suffixed counterparts
 * of ButtonDimensPrimary's ids.
 */
package com.edu.tutor.guix.button

/**
 * 次要按钮尺寸
 */
class ButtonDimensSecondary : ButtonSizeSpec() {

    override fun getWidthRes(): Int = R.dimen.sx4
    override fun getHeightRes(): Int = R.dimen.s2x2
    override fun getRadiusRes(): Int = R.dimen.sc2
    override fun getPaddingRes(): Int = R.dimen.s92
    override fun getMarginRes(): Int = R.dimen.s12
    override fun getSpacingRes(): Int = R.dimen.s152
    override fun getGapRes(): Int = R.dimen.s52
}
