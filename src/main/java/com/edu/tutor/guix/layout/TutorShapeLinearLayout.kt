/*
 * Turns a shadowStyle attribute into padding and a fresh shadow configuration on the
 * ShapeLinearLayout base, once at construction. Each known level pads the view, with more at the
 * bottom than the top. It also replaces the shadow params while keeping the base's current corner
 * radii. Any other value leaves padding and shadow untouched.
 */
package com.edu.tutor.guix.layout

import android.content.Context
import android.util.AttributeSet
import com.edu.tutor.guix.R
import com.edu.tutor.guix.style.UiUtils
import com.edu.venus.ShadowRoundRectDrawable
import com.edu.venus.ShapeLinearLayout

class TutorShapeLinearLayout : ShapeLinearLayout {

    private var shadowStyle = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Index 0 is the one requested attribute; a missing attribute defaults to LOW, so every
        // such view gets a shadow and padding. The typed array is recycled right after the read.
        context.obtainStyledAttributes(attrs, intArrayOf(R.attr.shadowStyle)).apply {
            shadowStyle = getInt(0, ShadowStyle.LOW.value)
            recycle()
        }
        applyShadowStyle()
    }

    private fun applyShadowStyle() {
        // Only outerRadii is carried over; each branch builds new ShadowParams, so fields not
        // passed take that class's defaults.
        val params: ShadowRoundRectDrawable.ShadowParams = shadowParam
        val cornerRadii = params.outerRadii
        when (shadowStyle) {
            ShadowStyle.LOW.value -> {
                // Runs after the super constructor, so it overrides any padding set in XML. Levels
                // scale together: LOW pads 20/16/20/24 dp with a 4 dp downward offset and a 20 dp
                // shadow radius, up to HIGH with 60/40/60/80 dp, 20 dp and 60 dp.
                setPadding(
                    UiUtils.dpToPx(20),
                    UiUtils.dpToPx(16),
                    UiUtils.dpToPx(20),
                    UiUtils.dpToPx(24)
                )
                updateShadowParam(
                    ShadowRoundRectDrawable.ShadowParams(
                        outerRadii = cornerRadii,
                        shadowSpreadX = 0,
                        shadowSpreadY = UiUtils.dpToPx(4),
                        shadowRadius = UiUtils.dpToPx(20),
                        shadowColor = 0x29101219
                    )
                )
            }

            ShadowStyle.MEDIUM.value -> {
                setPadding(
                    UiUtils.dpToPx(40),
                    UiUtils.dpToPx(28),
                    UiUtils.dpToPx(40),
                    UiUtils.dpToPx(52)
                )
                updateShadowParam(
                    ShadowRoundRectDrawable.ShadowParams(
                        outerRadii = cornerRadii,
                        shadowSpreadX = 0,
                        shadowSpreadY = UiUtils.dpToPx(12),
                        shadowRadius = UiUtils.dpToPx(40),
                        shadowColor = 0x29101219
                    )
                )
            }

            ShadowStyle.HIGH.value -> {
                setPadding(
                    UiUtils.dpToPx(60),
                    UiUtils.dpToPx(40),
                    UiUtils.dpToPx(60),
                    UiUtils.dpToPx(80)
                )
                updateShadowParam(
                    ShadowRoundRectDrawable.ShadowParams(
                        outerRadii = cornerRadii,
                        shadowSpreadX = 0,
                        shadowSpreadY = UiUtils.dpToPx(20),
                        shadowRadius = UiUtils.dpToPx(60),
                        shadowColor = 0x29101219
                    )
                )
            }
        }
    }

    /**
     * Delegates with defStyleAttr 0; with no one-argument constructor, creating the view always
     * takes an AttributeSet argument, which may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
