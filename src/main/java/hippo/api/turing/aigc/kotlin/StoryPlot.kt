package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 故事剧情情报
 */
data class StoryPlot(
    @SerializedName("plot_id")
    var plotId: String? = null,
    @SerializedName("role")
    var role: RoleEnum? = null,
    @SerializedName("stage")
    var stage: PlotStage? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("image")
    var image: Image? = null,
) : Serializable
