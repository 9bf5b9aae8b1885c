package com.bytedance.edu.tutor.lesson.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.edu.tutor.lesson.databinding.AilessonErrorContainerLayoutBinding
import viewhost.ViewHost

class AILessonErrorContainerLayout(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), ViewHost<AILessonErrorContainerLayout> {

    /**
     * Gives ViewHost this layout itself.
     */
    override fun getInstance() = this

    /**
     * The two-argument inflate adds the layout's children directly into this FrameLayout.
     */
    private val binding: AilessonErrorContainerLayoutBinding =
        AilessonErrorContainerLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The error container fills its parent by default.
     */
    override fun defaultLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun setOnCloseClick(closeClick: () -> Unit) {
        binding.topBarView.apply {
            // The close button is shown before its click handler is registered.
            showCloseButton()
            onCloseClick(closeClick)
        }
    }

}
