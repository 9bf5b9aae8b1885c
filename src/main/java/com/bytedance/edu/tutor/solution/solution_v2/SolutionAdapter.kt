/*
 * Supplies a ViewPager2 with one fragment per question piece from a whole-page search or
 * correction result. setPieces replaces the list and rebinds every page, while item ids built from
 * pieceId plus the search type value let the adapter match pages across reloads. createFragment
 * picks a mental-calculation fragment or a container fragment by the piece's search type, and
 * fills its arguments from the view model's detection type. Container fragments are also stored in
 * the view model's map, keyed by pieceId.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.report.getPageTitle
import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import com.bytedance.edu.tutor.solution.fragment.QuestionPieceListener
import com.bytedance.edu.tutor.solution.fragment.SolutionEnterFromType
import com.bytedance.edu.tutor.solution.solution_v2.container.ContainerV3Fragment
import com.bytedance.edu.tutor.solution.solution_v2.container.MentalCalcResultV2Fragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.utils.ProgressTimer
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

class SolutionAdapter(
    private val activity: FragmentActivity,
    private val viewModel: BaseSolutionVM
) : FragmentStateAdapter(activity) {

    private var pieces = listOf<QuestionPiece>()


    fun setPieces(list: List<QuestionPiece>) {
        // Copies the incoming elements into a new list, so later changes to the caller's list do
        // not change the pages.
        pieces = mutableListOf<QuestionPiece>().apply {
            addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = pieces.size

    /**
     * The id is a sum: pieceId 100 with a searchType value of 2 gives 102.
     */
    override fun getItemId(position: Int) = pieces[position].let { it.pieceId + it.searchType.value }

    /**
     * Must use the same formula as getItemId, or saved fragment state is matched against the wrong
     * ids.
     */
    override fun containsItem(itemId: Long) = pieces.map { it.pieceId + it.searchType.value }.contains(itemId)

    override fun createFragment(position: Int): Fragment {
        // An out-of-range position gives null, which takes the container branch with a null piece
        // id and stores nothing in the map.
        val questionPiece = pieces.getOrNull(position)
        val query = questionPiece

        val detectionType = viewModel.detectionType

        // A Correct detection selects the correction values here and in the two strings below;
        // every other type selects page-search values.
        val solutionEnterFromType = if (detectionType == DetectionType.Correct) {
            SolutionEnterFromType.CORRECT.value
        } else {
            SolutionEnterFromType.PAGE_SEARCH.value
        }

        val searchType = if (detectionType == DetectionType.Correct) {
            "correction_result"
        } else {
            "whole_page"
        }
        val solutionEnterFrom = if (detectionType == DetectionType.Correct) {
            "homework_correction_result"
        } else {
            "photo_search_result"
        }

        if (query?.searchType == QuestionSearchType.MentalCalculation) {
            val bundle = Bundle()
            bundle.putInt("solution_enter_from_type", solutionEnterFromType)
            bundle.putLong("solution_search_id", query.pieceId)
            bundle.putInt("subject", query.subject.value)
            bundle.putInt("solution_department", query.department.value)
            bundle.putString("solution_enter_from", solutionEnterFrom)
            // The index is one-based, so position 0 is stored as 1.
            bundle.putInt("calc_question_index", position + 1)
            bundle.putString("searchType", searchType)
            val fragment = MentalCalcResultV2Fragment()
            (fragment as? QuestionPieceListener)?.onQuestionPiece(viewModel.searchResultItemMap[query.pieceId]?.getOrNull(0), query)
            fragment.arguments = bundle
            return fragment
        } else {
            ProgressTimer.mark("submit-image-get-answer-multi", "PageSearchActivity createFragment")

            val fragment = ContainerV3Fragment()
            fragment.initPieceInfo(query?.pieceId)
            val bundle = Bundle()
            // Only the chosen scene's pageName goes into the bundle.
            val scene = when (detectionType) {
                DetectionType.Correct -> ChatScene.Correction
                DetectionType.SimilarQuestion -> ChatScene.SimilarChat
                else -> ChatScene.WholePageSearch
            }
            bundle.putString("page_name", scene.pageName)
            bundle.putString("enter_from", activity.getPageTitle())
            fragment.arguments = bundle
            // A fragment recreated for the same pieceId replaces the earlier map entry.
            query?.pieceId?.let { viewModel.containerFragmentMap[it] = fragment }
            return fragment
        }
    }
}
