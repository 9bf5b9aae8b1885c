/*
 * Supplies a ViewPager2 with a fixed list of single-page fragments built by the caller, one page
 * per list entry.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tutor.im.business.oralEvaluation.fragment.OralEvaluationAdjustGradeSinglePageFragment

class OralEvaluationAdjustGradeSinglePageAdapter(
    private val fragments: List<OralEvaluationAdjustGradeSinglePageFragment>,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the stored instance at this position instead of building a new fragment, so the
     * position must be within fragments.size.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
