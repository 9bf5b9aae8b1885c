/*
 * Event wrongbookChangeSubject carrying the new subject code and an Int fromPage code.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class WrongbookChangeSubjectJSBEvent(
    @SerializedName("subject")
    val subject: Int,
    @SerializedName("fromPage")
    val fromPage: Int
) : JSBEventData() {
    override fun getEventName() = "wrongbookChangeSubject"
}
