package com.bytedance.edu.tutor.typing.render

import android.graphics.Canvas
import android.view.ViewGroup
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.edu.ev.latex.android.markdown.MarkdownTextView

/**
 *  打字机效果
 */
interface TypingRenderStrategy {

    /**
     * onAttach时调用
     */
    fun onAttach() {}


    /**
     * 渲染View初始化
     */
    fun initView(container: ViewGroup, textView: MarkdownTextView)

    /**
     * 流式数据更新回调, 字符的增量
     */
    fun onTypingTextUpdateReady(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    )

    /**
     * 流式数据更新回调, Markdown渲染 和 Layout 计算完成后的完整回调
     */
    fun onTypingTextUpdateDone(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    )

    /**
     * 实际渲染的操作
     */
    fun onTypingTextUpdate(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    )

    /**
     * 流式状态更新回调
     */
    fun onTypingStreamStatusChanged(textView: MarkdownTextView, streamStatus: TypingStreamStatus) {

    }

    /**
     * 在onDraw方法中调用
     * @param canvas Canvas对象
     */
    fun onDraw(textView: MarkdownTextView, canvas: Canvas) {

    }

    /**
     * onDestroy()方法调用
     */
    fun onDestroy() {}
}
