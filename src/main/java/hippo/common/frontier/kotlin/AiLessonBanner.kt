/*
 * Holds one AI lesson banner notice that Gson maps to snake_case JSON keys. The button text,
 * button schema and disappear duration default to null when a Kotlin caller leaves them out.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a banner also needs the FrontierImage in icon to be Serializable at
 * runtime.
 */
@RpcKeep
data class AiLessonBanner(@SerializedName("notice_id") var noticeId:Long, @SerializedName("icon") var icon:FrontierImage, @SerializedName("title") var title:String, @SerializedName("content") var content:String, @SerializedName("button_message") var buttonMessage:String? = null, @SerializedName("button_schema") var buttonSchema:String? = null, @SerializedName("disappear_duration_ms") var disappearDurationMs:Long? = null) : Serializable
