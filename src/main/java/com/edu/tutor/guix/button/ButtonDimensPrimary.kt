/*
 * Maps each ButtonSizeSpec dimension slot to a fixed dimen id; ButtonDimensSecondary uses the
 * 2-suffixed counterparts of these ids.
 */
package com.edu.tutor.guix.button

/**
 * 主要按钮尺寸
 */
class ButtonDimensPrimary : ButtonSizeSpec() {

    override fun getWidthRes(): Int = R.dimen.sx
    override fun getHeightRes(): Int = R.dimen.s2x
    override fun getRadiusRes(): Int = R.dimen.sc
    override fun getPaddingRes(): Int = R.dimen.s9
    override fun getMarginRes(): Int = R.dimen.s1
    override fun getSpacingRes(): Int = R.dimen.s15
    override fun getGapRes(): Int = R.dimen.s5
}
