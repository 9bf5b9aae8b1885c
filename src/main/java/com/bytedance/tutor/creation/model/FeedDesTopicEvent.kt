/*
 * Carries a post's topic and description fields, each nullable so a missing JSON key leaves it
 * null.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName

data class FeedDesTopicEvent(
    @SerializedName("post_id")
    val postId: Long?,
    @SerializedName("topic_id")
    val topicId: Long?,
    @SerializedName("topic_title")
    val topicTitle: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("descriptionToken")
    val descriptionToken: String?
)
