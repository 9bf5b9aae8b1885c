/*
 * Carries only optional string extras for the //chat/reading_bot_list path, readable by Gson under
 * schema_extra_params and passed between Android components as a Parcelable. The parcel layout is
 * an int flag, then, when the map exists, its size and each key followed by its value.
 * createFromParcel reads exactly that sequence back into an insertion-ordered map.
 */
package com.edu.k12.hippo.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class ReadingBotListSchemeModel(
    @SerializedName("schema_extra_params") var schemaExtraParams: MutableMap<String, String>? = null,
) : Parcelable, RomaModel {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReadingBotListSchemeModel> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(out: Parcel): ReadingBotListSchemeModel {
                return ReadingBotListSchemeModel(
                    schemaExtraParams = if (out.readInt() == 0) {
                        null
                    } else {
                        // The count bounds the read loop, and LinkedHashMap keeps entries in the
                        // order they appear in the parcel.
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

            override fun newArray(size: Int) = arrayOfNulls<ReadingBotListSchemeModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: null writes only 0, while {"a" to "b"} writes 1, 1, "a", "b".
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

    override fun getPath() = "//chat/reading_bot_list"
}
