/*
 * Carries a single VLM result string under the event name generalCnInfo.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class GeneralCnInfoEvent(
    @SerializedName("vlmResult")
    val vlmResult: String,
) : JSBEventData() {
    override fun getEventName(): String {
        return "generalCnInfo"
    }
}
