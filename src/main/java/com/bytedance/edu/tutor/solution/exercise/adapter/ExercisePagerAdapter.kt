package com.bytedance.edu.tutor.solution.exercise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.view.ExerciseItemFragment

/**
 * Adapter for the exercise pager view.
 * This adapter is responsible for managing the fragments displayed in the exercise pager.
 * It extends the FragmentStateAdapter class, which is designed to work within a ViewPager2
 * and provide fragments with state saving and restoring.
 *
 * The adapter holds a list of ExerciseItemModel objects and creates ExerciseItemFragment
 * instances for each item based on its position in the list.
 *
 * @param fragmentActivity The FragmentActivity that hosts the ViewPager2.
 */
internal class ExercisePagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {

    /**
     * Stays empty until setItems, so the pager shows no pages.
     */
    private var items: List<ExerciseItemModel> = emptyList()

    fun setItems(newItems: List<ExerciseItemModel>) {
        items = newItems
        // The list is swapped whole with no diff, so a full refresh is signalled.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        // Only the position is passed, not the model. Default ids are positions, so kept fragments
        // are reused after setItems.
        return ExerciseItemFragment.newInstance(position)
    }
}
