package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 客户端控制消息
 */
data class LiveTutorClientControlMsg(
    @SerializedName("client_control") var clientControl: ControlAction,
    @SerializedName("jump_to_tutor_part_id") var jumpToTutorPartId: Long? = null, // 跳转 id
    @SerializedName("pause_location") var pauseLocation: PauseLocation? = null, // 暂停位置
    @SerializedName("control_reason") var controlReason: Long? = null, // 操作原因
) : Serializable
