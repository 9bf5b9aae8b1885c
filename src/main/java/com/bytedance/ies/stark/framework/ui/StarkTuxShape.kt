/*
 * Builds a GradientDrawable from optional fill, stroke, corner and size settings, skipping every
 * property left null so the drawable keeps its own default. Colors given as resource ids are
 * resolved through getAttrColor and win over raw color values. Per-corner radii, when any is set,
 * are applied after the uniform radius and mirrored for right-to-left layouts unless reverseInRTL
 * is false.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.bytedance.ies.stark.framework.ui.tools.getAttrColor
import com.bytedance.ies.stark.framework.ui.tools.isRTL

class StarkTuxShape {

    var solid: Int? = null
    var solidRes: Int? = null
    var corners: Float? = null
    var strokeWidth: Int? = null
    var strokeColor: Int? = null
    var strokeColorRes: Int? = null
    var topLeftRadius: Float? = null
    var topRightRadius: Float? = null
    var bottomRightRadius: Float? = null
    var bottomLeftRadius: Float? = null

    var reverseInRTL = true

    var width: Int = -1
    var height: Int = -1

    fun asDrawable(ctx: Context): Drawable {
        val drawable = GradientDrawable()

        val solid = when {
            solidRes != null -> getColor(ctx, solidRes)
            this.solid != null -> this.solid
            else -> null
        }
        if (solid != null) {
            drawable.setColor(solid)
        }

        // A stroke is drawn only when both a width and a color are available.
        if (strokeWidth != null) {
            val c = when {
                strokeColorRes != null -> getColor(ctx, strokeColorRes)
                strokeColor != null -> strokeColor
                else -> null
            }
            if (c != null) {
                drawable.setStroke(strokeWidth ?: 0, c)
            }
        }

        if (corners != null) {
            drawable.cornerRadius = corners as Float
        }

        // Unset corners become 0. The array holds x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. The RTL branch swaps left and right, so tl=8 and tr=0 put the
        // radius of 8 on the top-right corner.
        if (topLeftRadius != null || topRightRadius != null || bottomLeftRadius != null || bottomRightRadius != null) {
            val tl = topLeftRadius ?: 0f
            val tr = topRightRadius ?: 0f
            val br = bottomRightRadius ?: 0f
            val bl = bottomLeftRadius ?: 0f
            drawable.cornerRadii = if (reverseInRTL && ctx.isRTL()) {
                floatArrayOf(tr, tr, tl, tl, bl, bl, br, br)
            } else {
                floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
            }
        }


        // One dimension at 0 or more is enough to apply the size. The other is still passed as -1.
        if (width >= 0 || height >= 0) {
            drawable.setSize(width, height)
        }

        return drawable
    }

    private fun getColor(context: Context, integer: Int?): Int? {
        if (integer == null) {
            return null
        }
        return context.getAttrColor(integer)
    }
}
