/*
 * Event questionDataChange describing a question data update by type, two indexes and a
 * refreshData flag.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class QuestionDataChangeJSBEvent(type: String, questionIndex: Int, mentalIndex: Int, refreshData: Boolean) : JSBEventData() {
    @SerializedName("type")
    val type = type

    @SerializedName("questionIndex")
    val questionIndex = questionIndex

    @SerializedName("mentalIndex")
    val mentalIndex = mentalIndex

    /**
     * Int and Boolean fields reach the reflected map boxed, because Field.get returns an object.
     */
    @SerializedName("refreshData")
    val refreshData = refreshData

    override fun getEventName() = "questionDataChange"
}
