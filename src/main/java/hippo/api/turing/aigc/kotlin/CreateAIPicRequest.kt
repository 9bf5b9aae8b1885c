/*
 * Bundles picture-creation inputs: a tool subtype, a description token with its
 * InspirationTokenType, a style id, a point id and the onlyCqc flag.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields default to null, and Gson by default omits null fields when writing JSON.
 */
data class CreateAIPicRequest(
    @SerializedName("sub_type")
    var subType: CreativePicToolSubType? = null,
    @SerializedName("description_token")
    var descriptionToken: String? = null,
    @SerializedName("pic_style_id")
    var picStyleId: Long? = null,
    @SerializedName("only_cqc")
    var onlyCqc: Boolean? = null,
    @SerializedName("inspiration_token_type")
    var inspirationTokenType: InspirationTokenType? = null,
    @SerializedName("point_id")
    var pointId: Long? = null,
) : Serializable
