/*
 * Holds conversation, bot, message and page identifiers plus optional string extras for the
 * //voice_call path. Gson field names come from the annotations, and the class implements
 * Parcelable by hand. writeToParcel and CREATOR.createFromParcel use the same layout: four
 * strings, a presence flag, then (if the map exists) a count and alternating keys and values.
 * Adding or reordering a field on only one side makes every later read come from the wrong
 * position.
 */
package com.edu.k12.hippo.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class ChatCallSchemeModel(
    @SerializedName("conversation_id") val conversationId: String?,
    @SerializedName("bot_id") val botId: String?,
    @SerializedName("message_id") val messageId: String?,
    @SerializedName("page_name") val pageName: String?,
    @SerializedName("schema_extra_params") var schemaExtraParams: MutableMap<String, String>? = null,
) : Parcelable, RomaModel {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatCallSchemeModel> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(out: Parcel): ChatCallSchemeModel {
                return ChatCallSchemeModel(
                    conversationId = out.readString(),
                    botId = out.readString(),
                    messageId = out.readString(),
                    pageName = out.readString(),
                    schemaExtraParams = if (out.readInt() == 0) {
                        null
                    } else {
                        // The count comes from the parcel, so an empty map written as flag 1 and
                        // count 0 is rebuilt as an empty map, not null.
                        val size = out.readInt()
                        // Entries are stored as read from the parcel, null strings included
                        LinkedHashMap<String?, String?>(size).apply {
                            (0 until size).map { out.readString() to out.readString() }
                                .forEach { (key, value) ->
                                    this[key] = value
                                }
                        } as MutableMap<String, String>
                    }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ChatCallSchemeModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(conversationId)
        out.writeString(botId)
        out.writeString(messageId)
        out.writeString(pageName)
        // Example: extras {"k" to "v"} are written as 1, 1, "k", "v"; no extras are written as a
        // single 0.
        if (schemaExtraParams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(schemaExtraParams!!.size)
            schemaExtraParams!!.forEach { (key, value) ->
                out.writeString(key)
                out.writeString(value)
            }
        }
    }

    override fun getPath() = "//voice_call"
}
