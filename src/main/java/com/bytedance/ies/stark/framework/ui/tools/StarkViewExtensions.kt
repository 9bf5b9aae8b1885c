package com.bytedance.ies.stark.framework.ui.tools

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

// 判断当前的rtl状态
fun Context.isRTL(): Boolean {
     // Layout direction only exists from API 17, so older devices always count as LTR.
     val isRtl = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
     } else {
         false
     }
    return isRtl
}

// 判断当前的rtl状态
fun View.isRTL(): Boolean {
    return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL
}

/**
 * @receiver ViewGroup.MarginLayoutParams
 * @param ctx Context
 * @param start Int?, rtl应用的是start
 * @param end Int?, rtl应用的是end
 * @param top Int?
 * @param bottom Int?
 * 理论上来说start/left, end/right是二选一的关系
 */
fun ViewGroup.MarginLayoutParams.margin(ctx:Context, start:Int?=null, top:Int?=null, end:Int?=null, bottom:Int?=null, applyRtl:Boolean=true) {
    var isRTL = false
    if(applyRtl) {
        // The flag is set whenever applyRtl is on and either start or end is given.
        when {
            start != null -> {
                isRTL = true
            }
            end != null -> {
                isRTL = true
            }
        }
    }
    // ## margin
    if(isRTL && ctx.isRTL()) {
        start?.let { rightMargin = start }
        end?.let { leftMargin =end }
    } else {
        start?.let { leftMargin = start }
        end?.let { rightMargin =end }
    }
    top?.let { topMargin = top }
    bottom?.let { bottomMargin = bottom }
    
    //API 17才有
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // From API 17 the relative margins are set, and layout resolves them against the view's
        // direction.
        if(isRTL) {
            start?.let { marginStart = start }
            end?.let { marginEnd = end }
        } else {
            // Int.MIN_VALUE leaves the relative margins unset so left/right apply
            start?.let { marginStart = Int.MIN_VALUE }
            end?.let { marginEnd = Int.MIN_VALUE }
        }
    }
}

/**
 * @receiver View
 * @param left Int?,
 * @param top Int?
 * @param right Int?,
 * @param bottom Int?
 * @param applyRtl Boolean
 * 理论上来说left/right是二选一的关系
 */
fun View.padding(left:Int?=null, top:Int?=null, right:Int?=null, bottom:Int?=null, applyRtl:Boolean=true) {
    var isRTL = false
    if(applyRtl) {
        when {
            left != null -> {
                isRTL = true
            }
            right != null -> {
                isRTL = true
            }
        }
    }
    // ## padding
    val layoutLeft = left ?: paddingLeft
    val layoutTop = top ?: paddingTop
    val layoutRight = right ?: paddingRight
    val layoutBottom = bottom ?: paddingBottom
    
    // The sides are swapped as a pair. For example, left=8 with an existing paddingRight of 4
    // gives setPadding(4, top, 8, bottom).
    if(isRTL && context.isRTL()) {
        setPadding(layoutRight, layoutTop, layoutLeft, layoutBottom)
    } else {
        setPadding(layoutLeft, layoutTop, layoutRight, layoutBottom)
    }
}

/**
 * @receiver View
 * @param start Int?, rtl应用的是start
 * @param end Int?, rtl应用的是end
 * @param top Int?
 * @param bottom Int?
 * 理论上来说start/left, end/right是二选一的关系
 */
fun View.margin(start:Int?=null, top:Int?=null, end:Int?=null, bottom:Int?=null, applyRtl:Boolean=true) {
    val layoutParams = this.layoutParams
    // ## margin
    if(layoutParams is ViewGroup.MarginLayoutParams) {
       layoutParams.margin(context, start, top, end, bottom, applyRtl)
    }
    // Reassigning the layout params makes the view request a new layout, so the changed margins
    // take effect.
    layoutParams?.let { this.layoutParams = it }
}
