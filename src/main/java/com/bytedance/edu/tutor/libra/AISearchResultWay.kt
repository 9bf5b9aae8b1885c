/*
 * Lists the two values returned by FeatureLibraService.getAISearchResultWay.
 */
package com.bytedance.edu.tutor.libra

enum class AISearchResultWay{
    ToQuestionSolution,
    ToChatTab
}
