/*
 * Carries a remind card's id, icon, title, content text and one schema string, each read by Gson
 * from the snake_case key on its field.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RemindCommonCard(
        @SerializedName("remind_id")
        var remindId: Long,
        @SerializedName("icon")
        var icon: FrontierImage,
        @SerializedName("title")
        var title: String,
        @SerializedName("content")
        var content: String,
        @SerializedName("schema")
        var schema: String
) : Serializable {
}
