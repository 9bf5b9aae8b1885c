/*
 * Describes one selectable emoji option whose display text and colors are all strings, mapped to
 * JSON keys by Gson.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only selectSendQuery is nullable and may be left out when constructing; the other four fields
 * are required arguments.
 */
data class EmojiContent(
    @SerializedName("emoji")
    var emoji: String,

    @SerializedName("emoji_description")
    var emojiDescription: String,

    @SerializedName("background_color")
    var backgroundColor: String,

    @SerializedName("button_color")
    var buttonColor: String,

    @SerializedName("select_send_query")
    var selectSendQuery: String? = null
) : Serializable
