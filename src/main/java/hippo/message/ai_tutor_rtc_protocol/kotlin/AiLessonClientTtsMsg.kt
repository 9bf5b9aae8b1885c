package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 客户端tts播放
 */
@RpcKeep
data class AiLessonClientTtsMsg(
        /**
         * 播放文字
         */
        @SerializedName("fixed_text") var fixedText: String,
        /**
         *  每次发送tts_begin协议需要前端有对应的结束协议(present_seq,class_part_id,sub_step
         */
        @SerializedName("client_uuid") var clientUuid: String
) : Serializable
