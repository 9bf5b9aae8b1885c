package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 对话item
 */
data class StoryConversationItem(
    @SerializedName("node_id")
    var nodeId: Long,
    @SerializedName("item_type")
    var itemType: ConversationItemType,
    @SerializedName("story_message")
    var storyMessage: StoryMessage? = null,
    @SerializedName("narration")
    var narration: String? = null,
    @SerializedName("is_user_message")
    var isUserMessage: Boolean // 区分是用户输入还是系统输入
) : Serializable
