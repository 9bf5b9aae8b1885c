package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 单项挂载单元实体
 */
data class MountUnit(
    @SerializedName("mount_type")
    var mountType: Int, // 挂载类型

    @SerializedName("opt")
    var opt: Opt? = null, // 选择项

    @SerializedName("loading")
    var loading: Loading? = null // 加载状态
) : Serializable
