/*
 * Kotlin DSL wrappers that apply a configuration block to a new builder and call build. The View
 * extensions also start the result on the view and return it.
 */
package com.bytedance.edu.tutor.animation

import android.view.View
import android.view.animation.Animation

/**
 * 使用Kotlin DSL扩展Animation的构建。
 */
fun buildAnimation(supplier: AlphaTween.() -> Unit): Animation {
    return AlphaTween().apply(supplier).build()
}

fun buildGroupAnimation(supplier: RotationAnimation.() -> Unit): Animation {
    return RotationAnimation().apply(supplier).build()
}

fun buildSetAnimation(supplier: TranslationAnimation.() -> Unit): Animation {
    return TranslationAnimation().apply(supplier).build()
}

/**
 * 启动动画，扩展 View 方法
 */
fun View.startAnimation(supplier: AlphaTween.() -> Unit): Animation {
    val animation = buildAnimation(supplier)
    // Because the argument is an Animation, this resolves to View's own startAnimation member, not
    // to this extension.
    startAnimation(animation)
    return animation
}

fun View.startGroupAnimation(supplier: TranslationAnimation.() -> Unit): Animation {
    val animation = buildSetAnimation(supplier)
    startAnimation(animation)
    return animation
}
