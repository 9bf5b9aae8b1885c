/*
 * Describes a batch create request: a list of TuringTag items with the TuringTagScene and
 * TuringTagType they belong to, each mapped to a snake_case JSON key by Gson.
 */
package hippo.api.ai_tutor.turing_tag.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.common.turing_tag_common.kotlin.TuringTagScene
import hippo.api.common.turing_tag_common.kotlin.TuringTagType
import java.io.Serializable

/**
 * Every field is nullable with a null default, so an instance can be built empty and filled in
 * later.
 */
data class BatchCreateTuringTagReq(
    @SerializedName("tags")
    var tags: List<TuringTag>? = null,
    @SerializedName("tag_scene")
    var tagScene: TuringTagScene? = null,
    @SerializedName("tag_type")
    var tagType: TuringTagType? = null,
) : Serializable
