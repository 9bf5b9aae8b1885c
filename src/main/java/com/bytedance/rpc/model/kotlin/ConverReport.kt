/*
 * Pairs a scene id with a story message; Gson reads and writes them under the snake_case keys
 * scene_id and story_message.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConverReport(
    /**
     * 场景id
     */
    @SerializedName("scene_id")
    var sceneId: Long,

    @SerializedName("story_message")
    var storyMessage: StoryMessage
) : Serializable
