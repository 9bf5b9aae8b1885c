/*
 * A BitmapDrawable that holds its pixels in a bitmap from BitmapScaler, which may be smaller than
 * width × height. The width and height fields keep the requested, unscaled size. The bitmap is
 * filled with clearColor at construction; a transparent clear colour is skipped, leaving the new
 * bitmap as created.
 */
package com.edu.ev.latex.android.span

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import com.edu.ev.latex.config.LatexConfig

class ImageDrawable(
    resources: Resources,
    val width: Int,
    val height: Int,
    config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    private val clearColor: Int = LatexConfig.defaultColor
) : BitmapDrawable(
    resources,
    BitmapScaler.createScaledBitmap(
        resources,
        width,
        height,
        config
    )
) {
    init {
        applyClearColor()
    }

    /**
     * 设置图片镂空色
     */
    fun applyClearColor() {
        if (clearColor != Color.TRANSPARENT) {
            bitmap.eraseColor(clearColor)
        }
    }
}
