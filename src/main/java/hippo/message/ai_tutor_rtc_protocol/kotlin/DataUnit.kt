package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 数据单元
 */
@RpcKeep
data class DataUnit(
    // 数据类型
    @SerializedName("data_type")
    var dataType: Int,
    // 文字
    @SerializedName("text")
    var text: String? = null,
    // 图片
    @SerializedName("image")
    var image: Image? = null
) : Serializable
