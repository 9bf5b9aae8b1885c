/*
 * Wraps one TextView label, inflated into this frame, whose text setup replaces; a null tag is
 * passed straight to the TextView.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R

class ExerciseQaSubTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val tagText: TextView = inflate(context, R.layout.exercise_qa_sub_tag, this).findViewById(R.id.tv_tag)

    fun setup(tag: String?) {
        this.tagText.text = tag
    }
}
