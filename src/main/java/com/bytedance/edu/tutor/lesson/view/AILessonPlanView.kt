/*
 * A full-screen white ConstraintLayout that inflates the plan layout and sets up its top bar. It
 * exposes itself through ViewHost with match-parent layout params.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.lesson.databinding.AilessonPlanLayoutBinding
import viewhost.ViewHost

class AILessonPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), ViewHost<AILessonPlanView> {

    companion object

    /**
     * Returned by getInstance.
     */
    private val self = this

    private val binding = AilessonPlanLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Forwards the click handler to the top bar's action button.
     */
    fun setOnClickAction(click: () -> Unit) {
        binding.topBar.setActionClickListener(click)
    }

    init {
        binding.topBar.setup()
        setBackgroundColor(Color.WHITE)
    }

    override fun getInstance(): AILessonPlanView = self

    override fun defaultLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    )
}
