/*
 * Holds a question-paper banner notice parsed by Gson, with the same first seven JSON keys and
 * types as LiveTutorBanner but none of its tutor, image, text or query fields.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * equals and copy() cover all seven properties, so copy(disappearDurationMs = 3000) keeps noticeId
 * and content unchanged.
 */
data class QuestionPaperBanner(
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
        var disappearDurationMs: Long? = null

): Serializable
