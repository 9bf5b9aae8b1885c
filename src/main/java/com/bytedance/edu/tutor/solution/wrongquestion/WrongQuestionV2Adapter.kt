/*
 * Backs a ViewPager2 with one page per WrongQuestionV2Model: mental models get a
 * WrongQuestionMentalFragment, all others a WrongQuestionDetailFragment, each given its ids
 * through an arguments bundle. updateData replaces the whole list, and page ids come from
 * wrongQuestionId, with null mapped to 0.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionV2Model
import com.ss.android.agilelogger.ALog

class WrongQuestionV2Adapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val models = mutableListOf<WrongQuestionV2Model>()

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemId(position: Int): Long {
        return models[position].wrongQuestionId ?: 0
    }

    /**
     * Uses the same null-to-0 mapping as getItemId so FragmentStateAdapter can match saved
     * fragments to current items; it scans every model on each call.
     */
    override fun containsItem(itemId: Long): Boolean {
        return models.map { it.wrongQuestionId ?: 0L }.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        // An out-of-range position gives null here and falls through to the detail branch with a
        // null question id.
        val model = models.getOrNull(position)
        ALog.i("[wrong_question][container_module]", "create fragment position:$position, isMental:${model?.isMental}")
        if (model?.isMental==true){
            val mentalFrag = WrongQuestionMentalFragment()
            // Both values go in as strings, so a null wrongQuestionId is sent as "0".
            mentalFrag.arguments = bundleOf(
                "detectionId" to "${model.detectionId}",
                "mental_search_id" to "${model.wrongQuestionId ?: 0}"
            )
            return mentalFrag
        }else{
            return WrongQuestionDetailFragment.newInstance().apply {
                // Here the id stays a nullable Long, and the page position is stored as well.
                arguments = bundleOf(
                    "POSITION" to position,
                    "wrong_question_id" to model?.wrongQuestionId,
                )
            }
        }
    }

    fun updateData(list: List<WrongQuestionV2Model>) {
        ALog.i("[wrong_question][container_module]", "updateData size:${list.size}")
        models.clear()
        models.addAll(list)
        // Every page is rebound; models keeps its own copy, so later edits to the caller's list
        // don't show.
        notifyDataSetChanged()
    }

    companion object
}
