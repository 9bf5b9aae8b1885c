/*
 * Exposes the TextView used for streamed text rendering. A default method returns it as
 * LatexViewOptions when the view implements that interface, and null otherwise.
 */
package com.edu.tutor.guix.stream

import android.widget.TextView
import androidx.annotation.MainThread
import com.edu.ev.latex.android.LatexViewOptions

/**
 * 文字渲染样式TextView类型 一般用于文字动画渲染,
 * 实现能在TextView 文字流式渲染及文本动画,需要实现StreamTextViewProvider
 */
interface StreamTextViewProvider {
    @get:MainThread
    val streamTextView: TextView

    fun asLatexView(): LatexViewOptions? {
        return streamTextView as? LatexViewOptions
    }

}
