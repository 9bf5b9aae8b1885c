/*
 * Checks how parseAsSimilarScheme turns the route model into SimilarViewModel state. A populated
 * list becomes question entries keyed by similar id. An empty list parses to a scheme that holds
 * only the other fields.
 */
package com.bytedance.edu.tutor.solution.similar

import com.bytedance.edu.tutor.roma.SimilarQuestionActivitySchemaModel
import com.bytedance.edu.tutor.solution.similar.scheme.SimilarScheme
import com.bytedance.edu.tutor.solution.similar.scheme.parseAsSimilarScheme
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The route's similar list becomes the page's questions: those without a similar id drop out, each gets a placeholder piece, and the start index counts among the rest. */
@RunWith(RobolectricTestRunner::class)
class SimilarSchemeTest {

    @Test
    fun theRouteListBecomesThePagesQuestions() {
        // The middle entry has no similar_id. With index 1, the start therefore lands on 33, the
        // second of the two entries that remain, and not on the raw list's entry at position 1.
        val model = SimilarQuestionActivitySchemaModel(
            similarList = """[{"detection_id":1,"similar_id":11,"piece_id":5},""" +
                """{"detection_id":2,"piece_id":6},{"detection_id":3,"similar_id":33,"piece_id":7}]""",
            index = 1
        )
        val viewModel = SimilarViewModel()
        viewModel.initScheme(model.parseAsSimilarScheme())

        assertEquals(listOf(11L, 33L), viewModel.solutionInfos.keys.toList())
        // The placeholder piece carries its row's piece_id and detection_id, here 7 and 3.
        assertEquals(listOf(7L), viewModel.solutionInfos[33L]!!.data!!.map { it.pieceId })
        assertEquals(3L, viewModel.solutionInfos[33L]!!.data!!.single().detectionId)
        assertEquals(33L, viewModel.getCurrentEntry()!!.key)
    }

    @Test
    fun anEmptyRouteListGivesNoQuestionsAndKeepsTheRest() {
        // An empty similarList string still parses. The expected SimilarScheme sets only index and
        // enterFrom, so the list field keeps its default.
        val model = SimilarQuestionActivitySchemaModel(similarList = "", index = 2, enterFrom = "wrong_book")
        assertEquals(SimilarScheme(index = 2, enterFrom = "wrong_book"), model.parseAsSimilarScheme())
    }
}
