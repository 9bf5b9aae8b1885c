/*
 * Frame layout for the input's bottom panel that reports each child added or removed to one
 * optional listener. It passes true on add and false on remove, after the base class has handled
 * the change.
 */
package com.bytedance.edu.tutor.im.tools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 输入框底部面板容器
 */
class InputPanelContainerFrameLayout : FrameLayout {

    private var childViewChangedListener: ((View, Boolean) -> Unit)? = null

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(ctx, attrs, defStyleAttr)

    /**
     * Insertion-ordered map from Int keys to views.
     */
    val childViews: MutableMap<Int, View> = LinkedHashMap()

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        childViewChangedListener?.invoke(child, true)
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        childViewChangedListener?.invoke(child, false)
    }

    fun setOnChildViewChangedListener(listener: (View, Boolean) -> Unit) {
        childViewChangedListener = listener
    }
}
