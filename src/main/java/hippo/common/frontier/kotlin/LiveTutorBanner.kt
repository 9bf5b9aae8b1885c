/*
 * Holds one live-tutor banner notice as Gson reads it from JSON. Each property is bound to its
 * snake_case key by @SerializedName. The first four keys are required. The other eight default to
 * null, so a payload that omits them yields a banner without button, duration, tutor, image or
 * query details.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Data-class equality compares all twelve properties, so two banners with the same noticeId but
 * different text are unequal. Java serialization of an instance also needs FrontierImage to be
 * Serializable.
 */
data class LiveTutorBanner(
        /**
         * 通知ID
         */
        @SerializedName("notice_id")
        var noticeId: Long,

        /**
         * 图标
         */
        @SerializedName("icon")
        var icon: FrontierImage,

        /**
         * 标题
         */
        @SerializedName("title")
        var title: String,

        /**
         * 内容
         */
        @SerializedName("content")
        var content: String,

        /**
         * 按钮消息
         */
        @SerializedName("button_message")
        var buttonMessage: String? = null,

        /**
         * 按钮跳转协议
         */
        @SerializedName("button_schema")
        var buttonSchema: String? = null,

        /**
         * 横幅持续的毫秒数，可选
         */
        @SerializedName("disappear_duration_ms")
        var disappearDurationMs: Long? = null,

        /**
         * 首轮状态，可选
         */
        @SerializedName("first_round_status")
        var firstRoundStatus: Int? = null,

        /**
         * 辅导ID，可选
         */
        @SerializedName("tutor_id")
        var tutorId: Long? = null,

        /**
         * 图片链接，可选
         */
        @SerializedName("img_url")
        var imgUrl: String? = null,

        /**
         * 正文，可选
         */
        @SerializedName("text")
        var text: String? = null,

        /**
         * 请求类型，可选
         */
        @SerializedName("query_type")
        var queryType: Long? = null
) : Serializable
