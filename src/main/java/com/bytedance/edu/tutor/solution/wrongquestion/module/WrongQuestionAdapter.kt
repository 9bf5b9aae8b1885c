/*
 * Feeds a ViewPager2 with one fragment per wrong-question model. It picks the mental page when
 * isMental is true and a result page otherwise. updateData replaces the whole list. Item ids come
 * from each model's resultId, so the pager can keep, restore or drop saved fragments across
 * updates.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.module

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionMentalFragment
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionModel
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionResultFragment
import com.bytedance.edu.tutor.solution.wrongquestion.WrongQuestionResultFragmentV2
import com.ss.android.agilelogger.ALog

class WrongQuestionAdapter(activity: FragmentActivity, private val useV2Result: Boolean): FragmentStateAdapter(activity) {
    private val models = mutableListOf<WrongQuestionModel>()

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Models without a resultId report id 0. containsItem maps ids the same way, and
     * FragmentStateAdapter relies on the two agreeing when it decides which saved fragments still
     * belong.
     */
    override fun getItemId(position: Int): Long {
        return models[position].resultId ?: 0
    }

    override fun containsItem(itemId: Long): Boolean {
        return models.map { it.resultId ?: 0 }.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val model = models.getOrNull(position)
        ALog.i(TAG, "create fragment position:$position, isMental:${model?.isMental}")

        // A null model, for a position out of range, falls through to the result branch and gets
        // null ids in its arguments. The mental page takes its ids as strings, and a missing
        // pieceId is sent as "0".
        return if (model?.isMental == true) {
            val pieceId = model.pieceId
            WrongQuestionMentalFragment().apply {
                arguments = bundleOf(
                    "detectionId" to "${model.detectionId}",
                    "mental_search_id" to "${pieceId ?: 0}"
                )
            }
        } else {
            // useV2Result is fixed at construction, so every result page from this adapter uses
            // the same fragment class.
            if (useV2Result) {
                WrongQuestionResultFragmentV2().apply {
                    arguments = bundleOf(
                        "position" to position,
                        "detection_id" to model?.detectionId,
                        "piece_id" to model?.pieceId,
                        "result_id" to model?.resultId,
                    )
                }
            } else {
                WrongQuestionResultFragment().apply {
                    arguments = bundleOf(
                        "position" to position,
                        "detection_id" to model?.detectionId,
                        "piece_id" to model?.pieceId,
                        "result_id" to model?.resultId,
                    )
                }
            }
        }
    }

    fun updateData(list: List<WrongQuestionModel>) {
        ALog.i(TAG, "updateData size:${list.size}")
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until the next call.
        models.clear()
        models.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        const val TAG = "[wrong_question][container_module]"
    }
}
