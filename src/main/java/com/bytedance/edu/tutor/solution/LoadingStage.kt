/*
 * Loading stages with status codes; the declaration order does not follow the codes.
 */
package com.bytedance.edu.tutor.solution

enum class LoadingStage(val status: Int) {
    RESULT_PAGE_SHOW(6),
    PIECE_ID_LOAD(0),
    RESULT_ID_LOAD(1),
    ANSWER_LOAD(2),
    ANALYSIS_START(3),
    ANALYSIS_LOAD(4),
    RECOMMEND_LOAD(7),
    REMAIN(5),
    GUIDE_EXPLAIN_SHOW(8)
}
