/*
 * Groups picture style configs under one group type and names which config id is the default
 * choice.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.PicStyleGroupType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Nothing here ties defaultConfigId to an entry in picStyleConfigList.
 */
data class PicStyleGroupConfig (
    @SerializedName("group_type")
    var groupType : PicStyleGroupType? = null,
    @SerializedName("pic_style_config_list")
    var picStyleConfigList : MutableList<PicStyleConfig>? = null,
    @SerializedName("default_config_id")
    var defaultConfigId : Long? = null,
) : Serializable{}
