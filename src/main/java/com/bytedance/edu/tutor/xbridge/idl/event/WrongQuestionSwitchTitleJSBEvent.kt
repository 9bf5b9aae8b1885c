/*
 * Event wrongbookChangeDisplayType carrying a searchId, an Int stemDisplayType code, the stem text
 * and a stem URL.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * All four values are non-null types, so none of them is dropped from the reflected map as null.
 */
class WrongQuestionSwitchTitleJSBEvent (searchId: String, stemDisplayType: Int, stem: String, stemUrl: String) : JSBEventData() {
    @SerializedName("searchId")
    val searchId = searchId

    @SerializedName("stemDisplayType")
    val stemDisplayType = stemDisplayType

    @SerializedName("stem")
    val stem = stem

    @SerializedName("stemUrl")
    val stemUrl = stemUrl

    override fun getEventName() = "wrongbookChangeDisplayType"

}
