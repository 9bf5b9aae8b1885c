/*
 * Reports that the ASR panel closed, with its text and an integer type.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 调用asr能力
 */
class AsrPanelCloseJSBEvent(
    @SerializedName("text")
    val text: String, @SerializedName("type")
    val type: Int
) : JSBEventData() {
    override fun getEventName(): String {
        return "asrPanelClose"
    }

    /**
     * Supplies the integers for the type field: 1 for submit, 2 for close. Callers pass value
     * because the field is an Int.
     */
    enum class Type(val value: Int) {
        /**
         * 提交
         */
        @SerializedName("1")
        SUBMIT(1),

        /**
         * 关闭
         */
        @SerializedName("2")
        CLOSE(2)
    }
}
