package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//申请开启stream流会话请求数据结构
@Suppress("unused")
data class StreamChatRequest(
        @SerializedName("stream_key") var streamKey: String,
        @SerializedName("essay_id") var essayId : Long,
        @SerializedName("from") var from : Long ?= null,
        @SerializedName("reset") var reset : Boolean ?= null,
        //批改标准
        @SerializedName("correct_standard") var correctStandard: String?= null,
        @SerializedName("set_stream") var setStream : Boolean?= null
) : Serializable
