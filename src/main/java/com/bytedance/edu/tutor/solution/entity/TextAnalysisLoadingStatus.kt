/*
 * Lists the loading states a TextAnalysisEntity status can take.
 */
package com.bytedance.edu.tutor.solution.entity

enum class TextAnalysisLoadingStatus {
    Loading_Wait,
    Loading_Ongoing,
    Loading_Error,
    Loading_Illegal,
    Loading_End,
}
