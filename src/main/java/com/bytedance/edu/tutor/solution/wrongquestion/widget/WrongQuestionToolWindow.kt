/*
 * Provides a small tool panel with move, modify and delete rows, each forwarding its click to a
 * ToolWindowListener.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.edu.tutor.solution.databinding.WrongQuestionToolWindowLayoutBinding
import com.bytedance.edu.tutor.tools.ViewUtils

class WrongQuestionToolWindow @kotlin.jvm.JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    private val binding: WrongQuestionToolWindowLayoutBinding = WrongQuestionToolWindowLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The listener is read when a click happens, not when handlers are bound, so setListener may
     * be called after init or replaced later. While it is null, clicks do nothing.
     */
    private var toolListener: ToolWindowListener? = null

    init {
        bindClickListeners()
    }

    fun setListener(listener: ToolWindowListener?) {
        this.toolListener = listener
    }

    fun setMoveVisible(visible: Boolean) {
        // GONE removes the move row from the layout, so the remaining rows close the gap.
        binding.llMove.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun bindClickListeners() {
        val llMove = binding.llMove
        ViewUtils.setOnClick(llMove) { toolListener?.onMove() }
        val llModify = binding.llModify
        ViewUtils.setOnClick(llModify) { toolListener?.onModify() }
        val llDelete = binding.llDelete
        ViewUtils.setOnClick(llDelete) { toolListener?.onDelete() }
    }
}
