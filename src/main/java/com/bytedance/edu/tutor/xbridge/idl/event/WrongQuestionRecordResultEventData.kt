/*
 * Plain data holder pairing a subject code with an optional CustomizeBook. It does not extend
 * JSBEventData.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

data class WrongQuestionRecordResultEventData(
    @SerializedName("subject")
    val subject: Int,
    @SerializedName("book")
    val book: CustomizeBook?
)
