/*
 * Builds the JSON body for reporting a story page, keyed by story id, node id and page type, with
 * optional conversation, mission and scene intro report sections.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoryPageReportRequest(
        @SerializedName("story_id") var storyId : Long,
        @SerializedName("node_id") var nodeId : Long,
        @SerializedName("page_type") var pageType: PageType,
        @SerializedName("conver_report") var converReport: ConverReport? = null,
        @SerializedName("mission_page_report") var missionPageReport: MissionPageReport? = null,
        @SerializedName("scene_intro_report") var sceneIntroReport: SceneIntroReport? = null
): Serializable
