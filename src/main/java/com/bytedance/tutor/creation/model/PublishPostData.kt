/*
 * Holds a publish response mapped by Gson: an optional post id and a toast message.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName

data class PublishPostData(
    @SerializedName("post_id")
    val postId: Long?,
    @SerializedName("toast_msg")
    val toastMsg: String
)
