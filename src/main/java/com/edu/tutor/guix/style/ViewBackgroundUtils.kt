/*
 * Installs state-dependent backgrounds built from ShapeConfig or RippleConfig settings.
 * addBackgroundDrawable sets a background holding only the normal drawable at once. It then posts
 * applyStates, which replaces that background with the full disabled, pressed and normal list.
 * Each function sets the view's current padding again after changing the background.
 */
package com.edu.tutor.guix.style

import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

/**
 * description:背景工具
 */

/**
 * 设置按状态变化的背景
 * 未点击时显示正常背景，点击时显示按下背景，禁用时显示禁用背景
 */
fun View.addBackgroundDrawable(
    normalBackgroundInfo: ShapeConfig,
    pressedBackgroundInfo: ShapeConfig? = null,
    disabledBackgroundInfo: ShapeConfig? = null
) {
    val stateDrawable = StateListDrawable()
    stateDrawable.addState(intArrayOf(), normalBackgroundInfo.getDrawable())
    background = stateDrawable

    //防止被重置
    setPadding(
        paddingLeft, paddingTop, paddingRight, paddingBottom
    )

    // 在 post 回调中执行状态切换逻辑，覆盖上面临时的默认背景
    post {
        // 这次调用会清除掉当前的临时背景，并安装完整的、包含所有状态的背景
        applyStates(
            disabledBackgroundInfo,
            pressedBackgroundInfo,
            normalBackgroundInfo,
            this
        )
    }
}

/**
 * A StateListDrawable uses the first state set that matches. Adding disabled, then pressed, then
 * the empty set lets disabled win over pressed and leaves normal as the fallback.
 */
private fun applyStates(
    disabledBackgroundInfo: ShapeConfig?,
    pressedBackgroundInfo: ShapeConfig?,
    normalBackgroundInfo: ShapeConfig,
    view: View
) {
    // 创建新的 StateListDrawable，它将作为最终背景
    val stateDrawable = StateListDrawable()

    // 添加禁用状态背景
    if (disabledBackgroundInfo != null) {
        stateDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            disabledBackgroundInfo.getDrawable()
        )
    }
    // 添加点击状态背景
    if (pressedBackgroundInfo != null) {
        stateDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            pressedBackgroundInfo.getDrawable()
        )
    } else {
        // 默认点击背景：使用正常背景配置的副本
        val copy = normalBackgroundInfo.copy()
        if (copy != null) {
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), copy.getDrawable())
        }
    }
    // 添加正常状态背景
    stateDrawable.addState(intArrayOf(), normalBackgroundInfo.getDrawable())
    view.background = stateDrawable

    //防止被重置
    view.setPadding(
        view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom
    )
}

/**
 * 设置 Ripple 背景
 */
fun View.setRippleBackground(config: RippleConfig) {
    val colorStateList = config.createColorStateList()
    // The content drawable comes from the config's cache. With a null mask, the ripple is bounded
    // by that content drawable.
    val backgroundDrawable = config.getDrawable()
    background = RippleDrawable(colorStateList, backgroundDrawable, null)
    // 防止 padding 被重置
    setPadding(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )
}
