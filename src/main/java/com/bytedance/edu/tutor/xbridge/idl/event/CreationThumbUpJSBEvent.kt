/*
 * Reports a like change on a post. isLike is a string, and likeNum is the count as a Long.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class CreationThumbUpJSBEvent(
    @SerializedName("postId")
    val postId: String, @SerializedName("isLike")
    val isLike: String, @SerializedName("likeNum")
    val likeNum: Long
) : JSBEventData() {
    override fun getEventName(): String {
        return "creationThumbUp"
    }
}
