/*
 * Event ttsStatusChange reporting the status of the speech identified by ttsId as an Int type
 * code.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class TtsStatusChange(ttsId: String, type: Int) : JSBEventData() {
    enum class JSBSpeechKitStatusType(val value: Int) {
        @SerializedName("2002")
        START(2002),
        @SerializedName("2003")
        FINISH(2003),
        @SerializedName("2004")
        RESUME(2004),
        @SerializedName("2005")
        PAUSE(2005),
        @SerializedName("2006")
        STREAMINGFINISH(2006),
        @SerializedName("2007")
        STOP(2007),
        @SerializedName("2008")
        FIRST_PACKAGE(2008),
        @SerializedName("9999")
        ERR(9999),
    }

    @SerializedName("ttsId")
    val ttsId = ttsId

    @SerializedName("type")
    val type = type

    override fun getEventName() = "ttsStatusChange"
}
