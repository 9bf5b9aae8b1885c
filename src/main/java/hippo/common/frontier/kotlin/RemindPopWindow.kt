/*
 * Describes a remind pop-up with an id, icon, title and content, plus a button label and a button
 * schema string, all mapped from JSON keys through Gson annotations.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RemindPopWindow(
        @SerializedName("remind_id")
        var remindId: Long,
        @SerializedName("icon")
        var icon: FrontierImage,
        @SerializedName("title")
        var title: String,
        @SerializedName("content")
        var content: String,
        @SerializedName("button_message")
        var buttonMessage: String,
        @SerializedName("button_schema")
        var buttonSchema: String
) : Serializable
