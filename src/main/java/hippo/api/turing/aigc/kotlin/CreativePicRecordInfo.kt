/*
 * Describes one saved record of a created picture: its id, tool sub type, creation time, images,
 * description token, style id, inspiration token type and point id, each read by Gson from the
 * JSON key named in its annotation.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Ids and times are boxed Long? with null defaults, so readers must check for null before use, and
 * the no-argument constructor these defaults give remains available.
 */
@Suppress("unused")
data class CreativePicRecordInfo(
    @SerializedName("record_id") var recordId: Long? = null,
    @SerializedName("sub_type") var subType: CreativePicToolSubType? = null,
    @SerializedName("create_time") var createTime: Long? = null,
    @SerializedName("image_list") var imageList: List<Image>? = null,
    @SerializedName("description_token") var descriptionToken: String? = null,
    /** 图片风格id */
    @SerializedName("pic_style_id") var picStyleId: Long? = null,
    /** 灵感令牌类型 */
    @SerializedName("inspiration_token_type") var inspirationTokenType: InspirationTokenType? = null,
    @SerializedName("point_id") var pointId: Long? = null
) : Serializable
