/*
 * Carries a scene id, story message and input config for one conversation page, plus an optional
 * mission tip, all under snake_case JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only missionTip is nullable, so a caller may leave it out of the constructor.
 */
data class ConversationPage(
    /**
     * 场景id
     */
    @SerializedName("scene_id")
    var sceneId: Long,

    /**
     * 任务提示
     */
    @SerializedName("mission_tip")
    var missionTip: MissionTip? = null,  //optional

    @SerializedName("story_message")
    var storyMessage: StoryMessage,

    /**
     *  任务的输入配置
     */
    @SerializedName("input_config")
    var inputConfig: InputConfig
) : Serializable
