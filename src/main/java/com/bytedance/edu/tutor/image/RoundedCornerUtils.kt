/*
 * Copies the drawee hierarchy's corner radii into a GradientDrawable filled with a resolved color,
 * then sets it as the hierarchy's background image.
 */
package com.bytedance.edu.tutor.image

import android.graphics.drawable.GradientDrawable
import com.edu.tutor.guix.style.ColorResolver

@Suppress("DEPRECATION")
fun SimpleDrawViewWrapper.applyRoundedCorners() {
  // This stays null when no rounding params are set.
  val cornerRadii = hierarchy.roundingParams?.let { params ->
    params.cornersRadii
  }
  val gradientDrawable = GradientDrawable().apply {
    setCornerRadii(cornerRadii)
    setColor(ColorResolver.resolveColor(com.edu.tutor.guix.R.color.cds_transparent))
  }
  hierarchy.setBackgroundImage(gradientDrawable)
}
