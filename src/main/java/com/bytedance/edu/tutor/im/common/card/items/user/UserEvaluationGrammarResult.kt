/*
 * A grammar evaluation outcome, as text and as an integer, plus optional detail strings.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

data class UserEvaluationGrammarResult(
    var result: String,
    var resultInt: Int,
    var evaluateGrammar: String? = "",
    var referenceResources: String? = ""
)
