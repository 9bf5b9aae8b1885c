/*
 * Holds a conversation id, a bot id and optional string extras for the //chat/reading path, with
 * Gson names from the annotations and hand-written Parcelable support. writeToParcel emits the two
 * ids, a presence flag and, if the map is set, its size and key-value pairs. createFromParcel must
 * consume these in the same order because parcel reads are positional.
 */
package com.edu.k12.hippo.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class ReadingSchemeModel(
    @SerializedName("conversation_id") val conversationId: String?,
    @SerializedName("bot_id") val botId: String?,
    @SerializedName("schema_extra_params") var schemaExtraParams: MutableMap<String, String>? = null,
) : Parcelable, RomaModel {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReadingSchemeModel> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(out: Parcel): ReadingSchemeModel {
                return ReadingSchemeModel(
                    conversationId = out.readString(),
                    botId = out.readString(),
                    schemaExtraParams = if (out.readInt() == 0) {
                        null
                    } else {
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

            override fun newArray(size: Int) = arrayOfNulls<ReadingSchemeModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(conversationId)
        out.writeString(botId)
        // Example: an empty map writes 1 then 0 and is rebuilt as an empty map, while null writes
        // only 0 and stays null.
        if (schemaExtraParams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(schemaExtraParams!!.size)
            // Each entry writes its key and then its value, so a map of n entries adds 2n strings
            // after the count.
            schemaExtraParams!!.forEach { (key, value) ->
                out.writeString(key)
                out.writeString(value)
            }
        }
    }

    override fun getPath() = "//chat/reading"
}
