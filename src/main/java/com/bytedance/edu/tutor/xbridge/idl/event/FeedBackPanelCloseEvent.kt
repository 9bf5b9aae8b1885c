/*
 * Reports how the feedback panel closed. It can also carry an optional feedback id and an optional
 * map.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 反馈面板close回调
 */
class FeedBackPanelCloseEvent(
    @SerializedName("type")
    val type: Int,
    @SerializedName("feedbackID")
    val feedbackID: String? = null,
    @SerializedName("data_v2")
    val data: Map<String, Any?>? = null
) : JSBEventData() {
    override fun getEventName(): String {
        return "feedbackPanelClose"
    }

    /**
     * Supplies the integers for the type field: 1 for submit, 2 for cancel.
     */
    enum class closeType(val value: Int) {
        @SerializedName("1")
        submit(1),

        @SerializedName("2")
        cancel(2),
    }
}
