package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Event WrongQuestionActionWrongBookChange.
 * Payload: {"data":{"actionWrongBookChange":<value>}}
 */
class WrongQuestionActionWrongBookChangeEvent(
    @SerializedName("data") val data: JSONObject
) : JSBEventData() {
    /**
     * put returns the same JSONObject, so this builds {"actionWrongBookChange":value} and stores
     * it as data, which the payload sends under "data".
     */
    constructor(actionWrongBookChange: String) : this(
        JSONObject().put(
            "actionWrongBookChange",
            actionWrongBookChange
        )
    )

    override fun getEventName() = "WrongQuestionActionWrongBookChange"
}
