/*
 * Holds the setup of one picture creation tool: its sub type, version string, name, description
 * and images, its style group and inspiration token lists, and data on users who have used it.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson matches fields by the SerializedName strings, not the Kotlin property names. Properties can
 * be renamed safely, but editing a string such as "avalible_version" stops that field from being
 * filled.
 */
@Suppress("unused")
data class CreativePicToolConfig(
    /** AI创图的工具类型为创建的图片子类 */
    @SerializedName("sub_type") var subType: CreativePicToolSubType? = null,
    @SerializedName("avalible_version") var avalibleVersion: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("show_image") var showImage: Image? = null,
    /** 图片风格配置列表 */
    @SerializedName("pic_style_group_config") var picStyleGroupConfig: List<PicStyleGroupConfig>? = null,
    /** 灵感令牌配置列表 */
    @SerializedName("inspiration_token_config_list") var inspirationTokenConfigList: List<InspirationTokenConfig>? = null,
    /** 已用用户信息 */
    @SerializedName("used_users_info") var usedUsersInfo: UsedUsersInfo? = null,
    @SerializedName("icon") var icon: Image? = null
) : Serializable
