/*
 * Event wrongbookFindSimilarQuestion carrying one non-null searchId string as its only payload
 * field.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class WrongbookFindSimilarQuestionEvent (searchId: String) : JSBEventData() {
    @SerializedName("searchId")
    val searchId = searchId

    override fun getEventName() = "wrongbookFindSimilarQuestion"
}
