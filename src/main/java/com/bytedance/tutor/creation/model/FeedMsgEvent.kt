/*
 * Carries a post's like flag and like count, each nullable.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName

data class FeedMsgEvent(
    @SerializedName("post_id")
    val postId: Long?,
    // 是否点赞
    @SerializedName("like_statue")
    val isLike: Boolean?,
    // 点赞数量
    @SerializedName("like_num")
    val likeNum: Long?
)
