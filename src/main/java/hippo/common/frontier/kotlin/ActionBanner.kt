package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionBanner(
    @SerializedName("notice_id")
    var noticeId: Long,
    @SerializedName("icon")
    var icon: FrontierImage,
    @SerializedName("title")
    var title: String,
    @SerializedName("content")
    var content: String,
    @SerializedName("button_message")
    var buttonMessage: String,
    @SerializedName("button_schema")
    var buttonSchema: String,
    @SerializedName("use_inner_push")
    var useInnerPush: Boolean) : Serializable
