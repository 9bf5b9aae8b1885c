/*
 * Each load state carries an Int value: start states use 0 and 1, error states 100 to 154, and
 * finish 200.
 */
package com.bytedance.edu.tutor.solution.similar

enum class SimilarLoadingStatus(val value: Int) {
    START(0),
    START_GOC_DONE(1),
    ERROR(100),
    GOC_CONTENT_CAN_NOT_RETRY_ERROR(101),
    GOC_CONTENT_CAN_RETRY_ERROR(102),
    SSE_CONTENT_CAN_NOT_RETRY_ERROR(153),
    SSE_CONTENT_CAN_RETRY_ERROR(154),
    FINISH(200)
}
