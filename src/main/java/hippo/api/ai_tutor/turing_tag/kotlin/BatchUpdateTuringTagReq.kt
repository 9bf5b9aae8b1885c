/*
 * Asks for a batch of TuringTag items to be updated within one tag scene; unlike the create
 * request, it carries no tag type.
 */
package hippo.api.ai_tutor.turing_tag.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.common.turing_tag_common.kotlin.TuringTagScene
import java.io.Serializable

/**
 * Both fields are nullable and default to null.
 */
data class BatchUpdateTuringTagReq(
    @SerializedName("tag_scene")
    var tagScene: TuringTagScene? = null,
    @SerializedName("tags")
    var tags: List<TuringTag>? = null,
) : Serializable
