/*
 * Describes the creation home route, whose only payload is an optional map of extra schema
 * parameters. The parcel holds nothing but that map: a 0 for null, or else 1, the entry count and
 * alternating key and value strings. createFromParcel reads these back in the same order into an
 * insertion-ordered map.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/// 创作首页 roma 模型
data class CreationHomeModel(
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    override fun getPath(): String
        = "//creation/home_page"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreationHomeModel> =
            object : Parcelable.Creator<CreationHomeModel> {
                override fun createFromParcel(parcel: Parcel): CreationHomeModel {
                    // 0 marks a null map, otherwise the size and the entries follow
                    val schemaExtraParams = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        val map = LinkedHashMap<String?, String?>(size)
                        // Each pass reads a key and then its value, matching the writer, so
                        // {"tab": "a"} travels as 1, 1, "tab", "a".
                        repeat(size) {
                            map[parcel.readString()] = parcel.readString()
                        }
                        @Suppress("UNCHECKED_CAST")
                        map as Map<String, String>
                    }
                    return CreationHomeModel(schemaExtraParams)
                }

                override fun newArray(size: Int): Array<CreationHomeModel?> = arrayOfNulls(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            schemaExtraParams?.let {
                writeInt(1)
                writeInt(it.size)
                // The size is written before the pairs because the reader uses it as the repeat
                // count.
                it.forEach { (key, value) ->
                    writeString(key)
                    writeString(value)
                }
            } ?: writeInt(0)
        }
    }
}
