package com.jalmeria.study.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.edu.tutor.guix.style.UiUtils
import hippo.api.turing.user_frame.kotlin.CardStyle

/**
 * Card backgrounds drawn from the server's card style: a top-to-bottom gradient of the given
 * colours, with the style's corner radius (or per-corner radii) and border, sizes in dp.
 */
object CardBackground {

    /** A card without a style is drawn with the default one (no radius, no border). */
    fun styleOf(cardStyle: CardStyle?): CardStyle = cardStyle ?: CardStyle()

    fun buildGradientDrawable(style: CardStyle, context: Context, colors: IntArray): GradientDrawable {
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        val radii = style.cornerRadii
        if (radii != null && radii.size == 4) {
            // Top-left, top-right, bottom-right, bottom-left; each corner takes an x and a y radius.
            drawable.cornerRadii = radii.flatMap { radius ->
                val px = UiUtils.dpToPxFloat(radius)
                listOf(px, px)
            }.toFloatArray()
        } else {
            drawable.cornerRadius = UiUtils.dpToPxFloat(style.cornerRadius ?: 0)
        }
        val thickness = style.borderThickness ?: 0
        val borderColor = style.borderColor
        if (thickness > 0 && !borderColor.isNullOrEmpty()) {
            drawable.setStroke(UiUtils.dpToPx(thickness), Color.parseColor(borderColor))
        }
        return drawable
    }

    fun backgroundDrawable(style: CardStyle, context: Context, colors: IntArray): GradientDrawable =
        buildGradientDrawable(style, context, colors)
}
