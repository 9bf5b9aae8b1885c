/*
 * Holds the container's appearance as nullable Ints: shadow, corners, fill, padding, margins,
 * border, background and button drawables. When useDefault is true, init fills preset values, with
 * sizes converted from dp to pixels through UiUtils; otherwise every field stays null until a
 * setter runs. Multi-value setters overwrite all of their fields at once, and omitted arguments
 * become 0 instead of keeping the preset.
 */
package com.bytedance.edu.tutor.voice.input

import android.graphics.Color
import com.edu.tutor.guix.style.UiUtils

class ContainerConfiguration(private val useDefault: Boolean = true) {

    internal var shadowRadius: Int? = null
    internal var shadowColor: Int? = null
    internal var shadowDx: Int? = null
    internal var shadowDy: Int? = null
    internal var cornerRadius: Int? = null
    internal var leftPadding: Int? = null
    internal var topPadding: Int? = null
    internal var rightPadding: Int? = null
    internal var bottomPadding: Int? = null
    internal var fillColor: Int? = null
    internal var leftMargin: Int? = null
    internal var topMargin: Int? = null
    internal var rightMargin: Int? = null
    internal var bottomMargin: Int? = null
    internal var strokeWidth: Int? = null
    internal var strokeColor: Int? = null
    internal var backgroundColor: Int? = null
    internal var backgroundDrawableRes: Int? = null
    internal var modeButtonDrawableRes: Int? = null
    internal var sendButtonDrawableRes: Int? = null

    /**
     * This block runs after the property initializers above, so the presets replace their nulls;
     * moving the declarations below it would reset the presets to null.
     */
    init {
        if (useDefault)
            defaultValue()
    }

    private fun defaultValue() {
        shadowRadius = UiUtils.dpToPx(10)
        // Color.parseColor turns the ARGB hex string into a packed colour Int.
        shadowColor = Color.parseColor("#26000000")
        shadowDx = 0
        shadowDy = UiUtils.dpToPx(4)

        cornerRadius = UiUtils.dpToPx(16)

        fillColor = Color.WHITE

        leftPadding = UiUtils.dpToPx(10)
        topPadding = UiUtils.dpToPx(6)
        rightPadding = UiUtils.dpToPx(10)
        bottomPadding = UiUtils.dpToPx(14)

        leftMargin = UiUtils.dpToPx(2)
        topMargin = 0
        rightMargin = UiUtils.dpToPx(2)
        bottomMargin = 0

        strokeWidth = 0
        strokeColor = 0

        backgroundColor = 0

        // Both drawable fields use -1 as their preset, while sendButtonDrawableRes gets no preset
        // and stays null even when useDefault is true.
        backgroundDrawableRes = -1

        modeButtonDrawableRes = -1
    }

    /**
     * Arguments are stored as given, with no dp conversion. For example, shadow(radius = 5) also
     * sets color, dx and dy to 0, which drops the preset dy of 4dp.
     */
    fun shadow(radius: Int = 0, color: Int = 0, dx: Int = 0, dy: Int = 0) {
        shadowRadius = radius
        shadowColor = color
        shadowDx = dx
        shadowDy = dy
    }

    fun padding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        leftPadding = left
        topPadding = top
        rightPadding = right
        bottomPadding = bottom
    }

    /**
     * All four sides are replaced together, so margin(left = 8) sets the other three margins to 0.
     */
    fun margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        leftMargin = left
        topMargin = top
        rightMargin = right
        bottomMargin = bottom
    }

    fun cornerRadius(radius: Int = 0) {
        cornerRadius = radius
    }

    /**
     * Unlike backgroundColor, this setter has no default argument, so a colour must be given.
     */
    fun fillColor(color: Int) {
        this.fillColor = color
    }

    fun border(width: Int = 0, color: Int = 0) {
        strokeWidth = width
        strokeColor = color
    }

    fun backgroundColor(color: Int = 0) {
        this.backgroundColor = color
    }

    fun backgroundDrawableRes(res: Int) {
        this.backgroundDrawableRes = res
    }

    fun modeButtonDrawableRes(res: Int) {
        this.modeButtonDrawableRes = res
    }

    fun sendButtonDrawableRes(res: Int) {
        this.sendButtonDrawableRes = res
    }
}
