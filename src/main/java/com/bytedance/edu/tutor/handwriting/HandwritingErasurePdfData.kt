/*
 * Carries an nnid, an integer mode and a list of image JSON objects as bridge event data, with
 * Gson names matching the field names.
 */
package com.bytedance.edu.tutor.handwriting

import com.bytedance.edu.tutor.xbridge.idl.event.JSBEventData
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class HandwritingErasurePdfData(
        @SerializedName("nnid") val nnid: String,
        @SerializedName("mode") val mode: Int,
        @SerializedName("images") val images: List<JSONObject>
) : JSBEventData() {
    /**
     * Bridge consumers find this event by this fixed name.
     */
    override fun getEventName(): String {
        return "handwritingErasurePdfData"
    }
}
