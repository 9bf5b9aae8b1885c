/*
 * Carries the arguments for the chat history search route as a Parcelable model that Gson maps by
 * the serialized names, with getPath supplying the route string. writeToParcel and
 * CREATOR.createFromParcel must move fields in the same order: the three strings, then a 1 or 0
 * flag for the extra-params map, followed by its size and its key/value pairs.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class ChatHistorySearchSchemeModel(
    @SerializedName("conversationID")
    val conversationID: String?,

    @SerializedName("robotName")
    val robotName: String?,

    @SerializedName("robotAvatarUrl")
    val robotAvatarUrl: String?,

    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    override fun getPath(): String
        = "//chat/history_search"

    companion object {
        //聊天室通过消息id，前置数据定位
        var jumpToMsgCallback: ((msgId: String) -> Unit)? = null

        @JvmField
        val CREATOR: Parcelable.Creator<ChatHistorySearchSchemeModel> =
            object : Parcelable.Creator<ChatHistorySearchSchemeModel> {
                override fun createFromParcel(parcel: Parcel): ChatHistorySearchSchemeModel {
                    val conversationID = parcel.readString()
                    val robotName = parcel.readString()
                    val robotAvatarUrl = parcel.readString()
                    // 0 marks a null map, otherwise the size and the entries follow
                    val schemaExtraParams = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        // LinkedHashMap keeps entries in the order they were read, so the map
                        // iterates as the sender's did; the sequence 1, 1, "k", "v" rebuilds
                        // {k=v}.
                        val map = LinkedHashMap<String?, String?>(size)
                        repeat(size) {
                            map[parcel.readString()] = parcel.readString()
                        }
                        @Suppress("UNCHECKED_CAST")
                        map as Map<String, String>
                    }
                    return ChatHistorySearchSchemeModel(conversationID, robotName, robotAvatarUrl, schemaExtraParams)
                }

                override fun newArray(size: Int): Array<ChatHistorySearchSchemeModel?> = arrayOfNulls(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(conversationID)
            writeString(robotName)
            writeString(robotAvatarUrl)
            // A present but empty map writes 1 then 0 and reads back as an empty map, not as null.
            schemaExtraParams?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { (key, value) ->
                    writeString(key)
                    writeString(value)
                }
            } ?: writeInt(0)
        }
    }
}
