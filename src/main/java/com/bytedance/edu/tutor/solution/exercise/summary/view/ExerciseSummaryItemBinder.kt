/*
 * Draws one exercise summary row: it inflates the item layout, shows the question number, picks a
 * mark icon from the status and sends clicks to the optional callback, which is shared by every
 * row.
 */
package com.bytedance.edu.tutor.solution.exercise.summary.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.databinding.ItemExerciseSummaryBinding
import com.bytedance.edu.tutor.solution.exercise.summary.model.ExerciseSummaryItem
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class ExerciseSummaryItemBinder(
    private val onItemClick: ((ExerciseSummaryItem) -> Unit)? = null,
) : LayoutBinder<ExerciseSummaryItem>() {
    override val layoutResId: Int get() {
        return R.layout.item_exercise_summary
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val binding = ItemExerciseSummaryBinding.inflate(inflater, parent, false)
        return KotlinViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: ExerciseSummaryItem) {
        // Binds again to the inflated root on each call, because the holder keeps only the view
        // and not the binding.
        val binding = ItemExerciseSummaryBinding.bind(holder.itemView)
        // Index is zero-based, so an item with index 0 shows as "1".
        binding.title.text = (item.index + 1).toString()
        when (item.status) {
            ExerciseSummaryItem.Status.CORRECT -> {
                binding.icon.setImageResource(R.drawable.solution_ic_exercise_mark_correct)
            }

            ExerciseSummaryItem.Status.WRONG -> {
                binding.icon.setImageResource(R.drawable.solution_ic_exercise_mark_wrong)
            }

            ExerciseSummaryItem.Status.SKIPPED -> {
                binding.icon.setImageResource(R.drawable.solution_ic_exercise_mark_not_finished)
            }
        }
        // Each bind replaces the previous listener, so a recycled view reports its current item;
        // with no callback, a click does nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }
}
