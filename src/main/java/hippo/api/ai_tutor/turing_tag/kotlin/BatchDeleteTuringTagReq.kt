/*
 * Asks for Turing tags to be deleted by their Long ids within a given tag scene.
 */
package hippo.api.ai_tutor.turing_tag.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.turing_tag_common.kotlin.TuringTagScene
import java.io.Serializable

/**
 * Both fields default to null, so an empty request can still be built.
 */
data class BatchDeleteTuringTagReq(
    @SerializedName("tag_scene")
    var tagScene: TuringTagScene? = null,
    @SerializedName("turing_tag_ids")
    var turingTagIds: List<Long>? = null,
) : Serializable
