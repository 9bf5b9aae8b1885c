/*
 * Bundles reply fields: blankMsgId, a string ext map, an optional PronunciationEval, userInput
 * text and conId, each with a default.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import hippo.ai_tutor.api.kotlin.PronunciationEval

data class UserReplyData(
    var blankMsgId: Long = 0,
    var ext: Map<String, String> = mutableMapOf<String, String>(),
    var pronunciationEval: PronunciationEval? = null,
    var userInput: String = "",
    var conId: String = "",
)
