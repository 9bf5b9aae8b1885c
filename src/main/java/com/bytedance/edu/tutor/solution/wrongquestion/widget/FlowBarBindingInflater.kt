/*
 * Lazy initializer for the flow bar's binding. Each call inflates the flow bar layout with a
 * LayoutInflater from the given context and uses the bar as its parent, so the caller's lazy runs
 * it once.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.edu.tutor.solution.databinding.LayoutTutorWrongQuestionFlowBarBinding

internal class FlowBarBindingInflater(private val context: Context, private val bar: ViewGroup) :
    () -> LayoutTutorWrongQuestionFlowBarBinding {

    override fun invoke(): LayoutTutorWrongQuestionFlowBarBinding {
        return LayoutTutorWrongQuestionFlowBarBinding.inflate(LayoutInflater.from(context), bar)
    }
}
