/*
 * Holds two like flags that Gson fills from the JSON keys like_status and always_like.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName

data class CreationDetailPrePlayEvent(
    @SerializedName("like_status")
    val likeStatus: Boolean,
    @SerializedName("always_like")
    val alwaysLike: Boolean
)
