/*
 * Pairs an inspiration token type with a list of InspirationTokenSubConfig entries, each holding a
 * describing token and an image to show.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both properties default to null.
 */
data class InspirationTokenConfig(
    @SerializedName("inspiration_token_type")
    var inspirationTokenType: InspirationTokenType? = null,

    @SerializedName("sub_config")
    var subConfig: List<InspirationTokenSubConfig>? = null

) : Serializable
