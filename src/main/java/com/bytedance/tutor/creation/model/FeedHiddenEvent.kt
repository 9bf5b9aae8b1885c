/*
 * Marks one post by its nullable id, read from post_id.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName

data class FeedHiddenEvent(
    @SerializedName("post_id")
    val postId: Long?
)
