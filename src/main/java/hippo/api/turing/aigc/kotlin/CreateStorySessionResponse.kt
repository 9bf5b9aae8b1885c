/*
 * Carries the reply to a story session creation request, which Gson fills from snake_case JSON
 * keys; every field is nullable and defaults to null, so a key missing from the JSON leaves its
 * field null.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable only covers the nested objects if their own types support Java serialization too.
 */
@Suppress("unused")
data class CreateStorySessionResponse(
    @SerializedName("story_session") var storySession: StorySession? = null,
    @SerializedName("plot") var plot: StoryPlot? = null,
    /** 开场语尾巴 */
    @SerializedName("opening_plot_suffix") var openingPlotSuffix: String? = null,
    /** 配图开关配置 */
    @SerializedName("plot_pic_switch_config") var plotPicSwitchConfig: StoryPlotPicSwitch? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo? = null
) : Serializable
