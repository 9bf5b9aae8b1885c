package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece

/** A mental-calculation result page: it is handed the question piece (and its result) it shows. */
interface IMentalCalcResultFragment {
    fun initStatus(e: QuestionEntity?, m: QuestionPiece?)
}
