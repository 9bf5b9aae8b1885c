/*
 * A Gson-mapped region whose x, y, width and height arrive as strings. The pixel fields start at 0
 * until a caller fills them. equals and hashCode compare only the raw strings, so two regions with
 * the same raw values are equal whatever their pixel values; a null string hashes as 0.
 */
package com.edu.ev.latex.android.span

import com.google.gson.annotations.SerializedName

class Region2 {
    @SerializedName("height")
    var rawHeight: String? = null

    @SerializedName("width")
    var rawWidth: String? = null

    @SerializedName("x")
    var rawX: String? = null

    @SerializedName("y")
    var rawY: String? = null

    var pixelWidth = 0
    var pixelHeight = 0
    var pixelX = 0
    var pixelY = 0

    override fun equals(other: Any?): Boolean = other === this || other is Region2 &&
            rawHeight == other.rawHeight &&
            rawWidth == other.rawWidth &&
            rawX == other.rawX &&
            rawY == other.rawY

    override fun hashCode(): Int = ((rawHeight.hashCode() * 31 + rawWidth.hashCode()) * 31 +
            rawX.hashCode()) * 31 + rawY.hashCode()

    override fun toString(): String {
        return "Region(height=$rawHeight, width=$rawWidth, x=$rawX, y=$rawY)"
    }
}
