package com.bytedance.edu.tutor.tools

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Screen sizes and resource look-ups. A null context falls back to the application's.
 */
object ScreenUtils {
    /** Callers that name these look-ups ScreenUtils.ColorResolver reach this object. */
    val ColorResolver: ScreenUtils get() = this

    private fun orApp(context: Context?): Context = context ?: AppContextHolder.getContext()

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = orApp(context).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = orApp(context).resources.displayMetrics.heightPixels

    @JvmStatic
    fun screenWidth(context: Context? = null): Int = getScreenWidth(context)

    @JvmStatic
    fun screenHeight(context: Context? = null): Int = getScreenHeight(context)

    @JvmStatic
    fun getScreenWidthPx(context: Context?): Int = getScreenWidth(context)

    /** The longer side of the screen, the width it takes in landscape. */
    @JvmStatic
    fun getMaxScreenWidth(context: Context?): Int = maxOf(getScreenWidth(context), getScreenHeight(context))

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = systemDimen(orApp(context), "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int = systemDimen(orApp(context), "navigation_bar_height")

    /** The platform's dimension of that name, 0 where it has none. */
    @android.annotation.SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getColor(context: Context?, resId: Int): Int = ContextCompat.getColor(orApp(context), resId)

    @JvmStatic
    fun getDrawable(context: Context?, resId: Int): Drawable = ContextCompat.getDrawable(orApp(context), resId)!!

    @JvmStatic
    fun getDimen(context: Context?, resId: Int): Int = orApp(context).resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getString(context: Context?, resId: Int): String = orApp(context).getString(resId)
}
