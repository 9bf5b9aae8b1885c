/*
 * Carries a board message JSON object as bridge event data, which Gson serializes under the key
 * boardMsg.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class AILessonBoardMessageJSBEvent(
    @SerializedName("boardMsg")
    val boardMsg: JSONObject,
) : JSBEventData() {
    /**
     * A fixed name, the same whatever boardMsg holds.
     */
    override fun getEventName(): String {
        return "aiLessonBoardMessage"
    }
}
