/*
 * A FrameLayout that reports each child added or removed to one registered listener. The listener
 * receives the child plus true for an add or false for a removal.
 */
package com.bytedance.edu.tutor.voice.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class InputPanelContainerFrameLayout : FrameLayout {
    private var listener: ((child: View?, add: Boolean) -> Unit)? = null
    
    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)
    
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // The listener runs after the framework's own handling of the change.
        listener?.invoke(child, true)
    }
    
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        listener?.invoke(child, false)
    }
    
    fun setOnChildViewChangedListener(listener: (view: View?, add: Boolean) -> Unit) {
        this.listener = listener
    }
}
