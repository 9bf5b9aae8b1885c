/*
 * Supplies the pages of a ViewPager2, one SimilarContainerFragment per SolutionInfo, from a
 * private list that updateSolutions replaces as a whole. getItemId and containsItem both key on
 * similarId, which lets FragmentStateAdapter match existing fragments to items after the list
 * changes. createFragment passes the detection id, the page index and the similar id to each
 * fragment through its arguments Bundle.
 */
package com.bytedance.edu.tutor.solution.similar.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bytedance.edu.tutor.solution.similar.container.SimilarContainerFragment
import com.bytedance.edu.tutor.solution.similar.scheme.SolutionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.ss.android.agilelogger.ALog

class SolutionInfoAdapter(activity: FragmentActivity, vM: BaseSolutionVM) :
    FragmentStateAdapter(activity) {

    private val viewModel = vM
    private var solutions = mutableListOf<SolutionInfo>()

    override fun getItemCount(): Int = solutions.size

    override fun getItemId(position: Int): Long {
        // A null similarId gives item id 0.
        return solutions[position].similarId ?: 0L
    }

    override fun containsItem(itemId: Long): Boolean {
        return solutions.map { it.similarId }.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        ALog.i(TAG, "create fragment position:$position")
        // getOrNull means a position outside the list does not throw. It yields a fragment whose
        // Bundle holds 0 for both ids.
        val targetSolutionInfo = solutions.getOrNull(position)
        return SimilarContainerFragment().apply {
            arguments = Bundle().apply {
                putLong("detection_id", targetSolutionInfo?.detectionId ?: 0)
                putInt("index", position)
                putLong("similar_id", targetSolutionInfo?.similarId ?: 0)
            }
        }
    }

    fun updateSolutions(list: List<SolutionInfo>) {
        // The items are copied into a new ArrayList, so later edits to the caller's list do not
        // reach the adapter.
        solutions = ArrayList<SolutionInfo>().apply {
            addAll(list)
        }
        // The new list may differ in size, so the whole set is reported as changed.
        notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "[similar_page][SolutionInfoAdapter]"
    }
}
