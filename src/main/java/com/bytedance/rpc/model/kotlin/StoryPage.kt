/*
 * Describes one node of a story with shared media fields (background image, timbre, music) and one
 * nullable section per page kind. Nothing here ties pageType to which section is filled, so
 * readers must null-check each section.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Audio
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson sets these fields by JSON key without calling this constructor, so a missing page_type can
 * leave pageType null despite its type, and a missing id stays 0.
 */
data class StoryPage(
        @SerializedName("story_id") var storyId : Long,
        @SerializedName("node_id") var nodeId : Long,
        @SerializedName("page_type") var pageType: PageType,
        @SerializedName("bg_image") var bgImage: Image? = null,
        @SerializedName("timbre") var timbre: String? = null,
        @SerializedName("music") var music: Audio? = null,
        @SerializedName("story_info") var storyInfo: StoryInfo? = null,
        @SerializedName("role_intro_page") var roleIntroPage: RoleIntroPage? = null,
        @SerializedName("scene_intro_page") var sceneIntroPage: SceneIntroPage? = null,
        @SerializedName("conversation_page") var conversationPage: ConversationPage? = null,
        @SerializedName("finished_page") var finishedPage: FinishedPage? = null,
        @SerializedName("mission_page") var missionPage: MissionPage? = null
): Serializable
