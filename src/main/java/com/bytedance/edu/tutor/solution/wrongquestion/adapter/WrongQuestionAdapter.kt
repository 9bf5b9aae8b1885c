/*
 * Gives a ViewPager2 one SimilarContainerFragment for each SolutionInfo. Each item's stable id is
 * its detectionId plus its pieceId, with null counted as 0.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tutor.solution.similar.container.SimilarContainerFragment
import com.bytedance.edu.tutor.solution.similar.scheme.SolutionInfo
import com.ss.android.agilelogger.ALog

class WrongQuestionAdapter(fragment: Fragment, private val items: List<SolutionInfo>) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = items.size

    /**
     * The two ids are added, not combined as a pair: detectionId 10 and pieceId 5 give 15.
     */
    override fun getItemId(position: Int): Long = (items[position].detectionId ?: 0L) + (items[position].pieceId ?: 0L)

    override fun containsItem(itemId: Long): Boolean {
        // Must use the same formula as getItemId, so FragmentStateAdapter can tell which saved
        // fragments still match the list.
        return items.map { (it.detectionId ?: 0L) + (it.pieceId ?: 0L) }.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        ALog.i("[similar_page][SolutionInfoAdapter]", "create fragment position:$position")
        // With getOrNull and the 0L default, a position out of range still gives a fragment whose
        // detection_id is 0.
        val item = items.getOrNull(position)
        val fragment: Fragment = SimilarContainerFragment()
        val args = Bundle()
        val detectionId = item?.detectionId ?: 0L
        args.putLong("detection_id", detectionId)
        // Only detectionId and the position are passed to the fragment, not pieceId.
        args.putInt("index", position)
        fragment.arguments = args
        return fragment
    }
}
