/*
 * Supplies one page per BrisaBexHomeTab to a ViewPager2, so adding an enum value adds a page. Each
 * position is looked up by tab index, and an unmatched position falls back to the
 * excellent-courses page.
 */
package com.bytedance.edu.tab.lesson.aihome

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tab.lesson.mycourse.MyCourseFragment

class BrisaBexSubTabAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return BrisaBexHomeTab.values().size
    }

    override fun createFragment(position: Int): Fragment {
        return when (BrisaBexHomeTab.getByIndexOrDefault(position)) {
            BrisaBexHomeTab.EXCELLENT -> BrisaBexExcellentFragment()
            BrisaBexHomeTab.MINE -> MyCourseFragment()
        }
    }
}
