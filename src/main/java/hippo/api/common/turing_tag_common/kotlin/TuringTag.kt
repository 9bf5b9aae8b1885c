/*
 * Holds one tag record for a user: its type, scene, name, timestamps and status. Gson maps each
 * property to the snake_case JSON key named in its annotation.
 */
package hippo.api.common.turing_tag_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a record may carry any subset of its values.
 */
data class TuringTag(
    @SerializedName("turing_tag_id")
    var turingTagId: Long? = null,
    @SerializedName("user_id")
    var userId: Long? = null,
    @SerializedName("turing_tag_type")
    var turingTagType: TuringTagType? = null,
    @SerializedName("turing_tag_scene")
    var turingTagScene: TuringTagScene? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("create_time")
    var createTime: Long? = null,
    @SerializedName("update_time")
    var updateTime: Long? = null,
    @SerializedName("status")
    var status: Int? = null
) : Serializable
