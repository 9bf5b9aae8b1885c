/*
 * Shows the typed answer as rich text and chooses the text style from the answer's length. bind
 * redraws only when the content or the width differs from the previous call, so repeated binds
 * with the same values leave the view untouched.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState

/**
 * 练习题-问答题-内容输入内容态
 */
class ExerciseQaSubCompInputContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewCache = mutableMapOf<Int, View>()
    private var state: ExerciseState = ExerciseState.LOADING

    init {
        LayoutInflater.from(context).inflate(2131624314, this, true)
    }

    private val contentView = findViewById<RichTextView>(R.id.tv_content)
    /**
     * content and lastWidth remember the last bind so that redundant redraws are skipped. A null
     * content is stored as an empty string.
     */
    private var content: String = ""
    private var lastWidth: Int = 0

    fun bind(state: ExerciseState?, content: String?, width: Int) {
        var isChanged = false
        if (this.content != content) {
            this.content = content ?: ""
            isChanged = true
        }
        // A change in width forces a redraw even when the text is unchanged.
        if (lastWidth != width) {
            lastWidth = width
            isChanged = true
        }
        if (isChanged) {
            contentView.setLaTeXText(content) // 显示内容
            // A length of 0 or 1, including null, takes the first style, 2 to 20 takes the second,
            // and anything longer takes the third. For example, "abc" has length 3 and gets the
            // second style.
            when (content?.length ?: 0) { // 根据内容长度更新样式
                in 0..1 -> contentView.setContentStyle(2131951855)
                in 2..20 -> contentView.setContentStyle(2131951861)
                else -> contentView.setContentStyle(2131951862)
            }
        }
        // A null state keeps the previous state.
        if (this.state != state) {
            this.state = state ?: this.state
        }
    }
}
