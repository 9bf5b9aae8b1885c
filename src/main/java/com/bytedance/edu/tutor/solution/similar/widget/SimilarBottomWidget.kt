package com.bytedance.edu.tutor.solution.similar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3

/**
 * 相似题底部：输入栏和加错题本按钮
 */
class SimilarBottomWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_similar_bottom_widget, this, true)
    }

    fun getInputBar(): ChatSolutionChatInputBarV3? = findViewById(R.id.similar_input_bar)

    fun getAddNoteBookButton(): TextView? = findViewById(R.id.similar_add_notebook)

    fun setInputBarVisible(visible: Boolean) {
        getInputBar()?.isVisible = visible
    }

    fun setAddNoteBookVisible(visible: Boolean) {
        getAddNoteBookButton()?.isVisible = visible
    }

    // 已加入错题本时按钮为选中态
    fun setAddNoteBookSelected(selected: Boolean) {
        getAddNoteBookButton()?.apply {
            isSelected = selected
            setText(if (selected) R.string.similar_add_notebook_added else R.string.similar_add_notebook)
        }
    }
}
