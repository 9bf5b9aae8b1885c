/*
 * ViewPager2 adapter that builds each page from a list of fragment factories, so the page count
 * equals the list size.
 */
package com.jalmeria.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class HistorySinglePageAdapter(
    private val fragmentFuns: List<() -> Fragment>,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {
    override fun getItemCount() = fragmentFuns.size

    override fun createFragment(position: Int): Fragment {
        // The factory at this position is invoked again on every call, returning whatever fragment
        // it builds.
        return fragmentFuns[position]()
    }
}
