/*
 * Reports a post's new status as a string, keyed by post id.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class CreationUpdatePostJSBEvent(
    @SerializedName("postId")
    val postId: String, @SerializedName("status")
    val status: String
) : JSBEventData() {
    override fun getEventName(): String {
        return "creationUpdatePost"
    }
}
