/*
 * Carries a list of image URIs under the event name generalEnInfo.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class GeneralEnInfoEvent(
    @SerializedName("imgUriList")
    val imgUriList: List<String>,
) : JSBEventData() {
    override fun getEventName(): String {
        return "generalEnInfo"
    }
}
