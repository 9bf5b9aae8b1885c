/*
 * Parameters for asking for a page of topics, filtered by a tool sub-type.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The cursor is a String, the same type as GetTopicListResponse.nextCursor, and every property
 * defaults to null when not given.
 */
data class GetTopicListRequest(
    @SerializedName("tool_sub_type")
    var toolSubType: CreativePicToolSubType? = null,

    @SerializedName("limit")
    var limit: Int? = null,

    @SerializedName("cursor")
    var cursor: String? = null

) : Serializable
