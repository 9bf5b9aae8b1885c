/*
 * Holds one story as read from or written to JSON by Gson, with each property bound to its
 * snake_case key. Every property is nullable and defaults to null, so a key that is absent stays
 * null.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.VideoInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nothing here checks that maxStep or endingAlarmStep is positive, or that one is below the other.
 */
data class Story(
    @SerializedName("story_id")
    var storyId: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("cover")
    var cover: Image? = null,
    @SerializedName("tags")
    var tags: List<String>? = null,
    @SerializedName("bgm")
    var bgm: VideoInfo? = null,
    @SerializedName("display_config")
    var displayConfig: StoryDisplayConfig? = null,
    @SerializedName("heat")
    var heat: Int? = null,
    @SerializedName("max_step")
    var maxStep: Int? = null,
    @SerializedName("ending_alarm_step")
    var endingAlarmStep: Int? = null,
    @SerializedName("knowledge_list")
    var knowledgeList: List<StoryKnowledge>? = null,
) : Serializable
