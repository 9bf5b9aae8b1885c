/*
 * Holds corner radius, fill color, stroke color and stroke width, and builds a GradientDrawable
 * from them. getDrawable makes a key from the four values and returns the stored drawable when the
 * key matches. Otherwise it calls the overridable createDrawable and keeps only that new result.
 * Subclasses use dimmedColor to derive lighter variants of the colors.
 */
package com.edu.tutor.guix.style

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * description:BgInfo
 */
open class BackgroundConfig {
    var cornerRadius: Float = 0f
    /**
     * Both colors start as the transparent1 resource color, which is resolved through
     * ColorResolver's cache.
     */
    var fillColor: Int = ColorResolver.resolveColor(R.color.transparent1)
    var strokeColor: Int = ColorResolver.resolveColor(R.color.transparent1)
    var strokeWidth: Int = 0

    // 生成当前缓存的唯一标识，用于智能更新GradientDrawable
    protected fun cacheKey(): String {
        return "${fillColor}_${strokeColor}_${strokeWidth}_$cornerRadius"
    }

    private var drawableCache = mutableMapOf<String, Drawable>()

    open fun getDrawable(): Drawable {
        val key = cacheKey()
        // Changing any setting changes the key, so the next call builds a new drawable; drawables
        // already handed out are left as they were.
        return drawableCache[key] ?: createDrawable().also {
            //自动清空旧缓存，保证只保留一个Drawable避免多个缓存
            drawableCache.clear()
            drawableCache[key] = it
        }
    }

    protected open fun createDrawable(): Drawable {
        return GradientDrawable().apply {
            this.cornerRadius = this@BackgroundConfig.cornerRadius
            setColor(fillColor)
            setStroke(strokeWidth, strokeColor)
        }
    }

    // 颜色转换：保留 RGB，将 alpha 降为原来的 70%
    protected fun dimmedColor(color: Int): Int {
        // Example: alpha 255 becomes (255 * 0.7).toInt() = 178, and red, green and blue are copied
        // unchanged.
        val alpha = Color.alpha(color)
        return Color.argb(
            (alpha * 0.7f).toInt(), // 稍微降低透明度
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    companion object

}
