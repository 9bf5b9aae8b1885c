/*
 * Backs a ViewPager2 with one WrongQuestionPickFragment per stored string. The strings only set
 * the page count. setItems replaces them all and then refreshes every page.
 */
package com.ixlaren.photo.note

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class WrongQuestionPickAdapter(
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {
    private val items = mutableListOf<String>()
    
    override fun getItemCount() = items.size

    override fun createFragment(position: Int): Fragment {
        return WrongQuestionPickFragment().apply {
            // Each page receives only its index, under the key "position".
            arguments = bundleOf("position" to position)
        }
    }

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
