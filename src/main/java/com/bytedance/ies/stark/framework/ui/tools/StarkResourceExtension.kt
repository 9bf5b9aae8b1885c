/*
 * Reads values from the current theme's attributes and turns them into drawables, numbers, colors
 * or strings. Each returns null when the attribute id is zero, does not resolve, or has the wrong
 * type. The typed getters hand a converter to a private resolver. That resolver follows
 * attribute-to-attribute references until it reaches a concrete value, then applies the converter.
 */
package com.bytedance.ies.stark.framework.ui.tools

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources

// Alias so the call below reaches this file's extension instead of Context's own getDrawable member
import com.bytedance.ies.stark.framework.ui.tools.getDrawable as getCompatDrawable

fun Context.getAttrDrawable(@AttrRes attr: Int): Drawable? =
    getAttr(attr) { value ->
        when {
            // Color-typed values carry the ARGB integer in data, so a solid ColorDrawable is built
            // directly with no resource lookup.
            isColorTypeExt(value) ->
                ColorDrawable(value.data)
            value.resourceId != 0 ->
                getCompatDrawable(value.resourceId)
            else -> null
        }
    }

fun Context.getAttrFloat(@AttrRes attr: Int): Float? =
    getAttr(attr) { value ->
        value.takeIf { it.type == TypedValue.TYPE_FLOAT }?.float
    }

fun Context.getAttrInt(@AttrRes attr: Int): Int? =
    getAttr(attr) { value ->
        value.takeIf { it.type == TypedValue.TYPE_INT_DEC }?.data
    }

fun Context.getAttrColor(@AttrRes attr: Int): Int? =
    getAttr(attr) { value ->
        value.takeIf(::isColorTypeExt)?.data
    }

/**
 * Unlike the typed getters, returns data for any resolved type and does not follow TYPE_ATTRIBUTE
 * references.
 */
fun Context.getAttr(@AttrRes attr: Int): Int? {
    if (attr == 0) return null
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attr, typedValue, true))
        typedValue.data
    else
        null
}

fun Context.getAttrString(@AttrRes attr: Int): CharSequence? {
    if (attr == 0) return null
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attr, typedValue, true))
        typedValue.string
    else
        null
}

/**
 * Any exception thrown while loading, such as for an unknown id, is turned into null.
 */
fun Context.getDrawable(@DrawableRes resId: Int): Drawable? = try {
    AppCompatResources.getDrawable(this, resId)
} catch (e: Exception) {
    null
}
private fun <T> Context.getAttr(
    @AttrRes attr: Int,
    func: (TypedValue) -> T?
): T? {
    if (attr == 0) return null
    val typedValue = TypedValue()
    val theme = theme
    return getAttrRecursively(theme, attr, typedValue, func)
}

private fun <T> getAttrRecursively(
    theme: Resources.Theme?,
    @AttrRes attr: Int,
    typedValue: TypedValue,
    func: (TypedValue) -> T?
): T? {
    return if (theme?.resolveAttribute(attr, typedValue, true) == true) {
        if (typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            // A TYPE_ATTRIBUTE value's data is another attribute id, so resolution repeats with
            // the same TypedValue until another type appears.
            getAttrRecursively(theme, typedValue.data, typedValue, func)
        } else {
            func(typedValue)
        }
    } else {
        null
    }
}

fun Context.getAttrColor(attrs: IntArray, @StyleableRes index: Int, @AttrRes defStyleAttr: Int): Int? {
    val typedArray = obtainStyledAttributes(null, attrs, defStyleAttr, 0)
    // 1 serves as a sentinel default. A resolved color whose value is exactly 1 is therefore also
    // reported as null.
    val defColor = 1
    val color = typedArray.getColor(index, defColor)
    // The TypedArray is recycled only after the color has been read into a local.
    typedArray.recycle()
    return if (color != defColor) color else null
}

fun isColorTypeExt(value: TypedValue): Boolean {
    return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && value.type <= TypedValue.TYPE_LAST_COLOR_INT
}
