/*
 * Builds a MultiTypeAdapter that renders RecordQuestionLabel items with LabelItemViewBinder.
 * Because it is a Function0, the object itself can be passed wherever an adapter producer is
 * expected.
 */
package com.ixlaren.photo.note

import com.bytedance.edu.tutor.wrongquestion.LabelItemViewBinder
import com.bytedance.edu.tutor.wrongquestion.RecordQuestionLabel
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

object AdapterFactory : Function0<MultiTypeAdapter> {
    fun createAdapter(): MultiTypeAdapter =
        MultiTypeAdapter().apply {
            register(RecordQuestionLabel::class.java, LabelItemViewBinder())
        }

    override fun invoke(): MultiTypeAdapter {
        return createAdapter()
    }
}
