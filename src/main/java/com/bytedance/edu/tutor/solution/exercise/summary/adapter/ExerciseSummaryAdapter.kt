/*
 * Shows a list of ExerciseSummaryItem rows through a multi-type adapter, handing the optional
 * click callback to the single item binder registered for that type.
 */
package com.bytedance.edu.tutor.solution.exercise.summary.adapter

import com.bytedance.edu.tutor.solution.exercise.summary.model.ExerciseSummaryItem
import com.bytedance.edu.tutor.solution.exercise.summary.view.ExerciseSummaryItemBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

class ExerciseSummaryAdapter(
    onItemClick: ((ExerciseSummaryItem) -> Unit)? = null
) : MultiTypeAdapter() {
    init {
        register(ExerciseSummaryItem::class.java, ExerciseSummaryItemBinder(onItemClick))
    }

    /**
     * Replaces the whole list and redraws every row, so callers pass the full new list each time.
     */
    fun updateItems(items: List<ExerciseSummaryItem>) {
        setItems(items)
        notifyDataSetChanged()
    }
}
