/*
 * Describes the route to a single creation's detail page, keyed by postId, as a Parcelable model
 * that Gson maps from post_id and schema_extra_params. getPath gives the route string.
 * writeToParcel writes postId as a long, then a 1 or 0 flag, the entry count and the key/value
 * strings of the extra map, and createFromParcel reads them back in that same order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/// 创作产物 roma 模型
data class CreationDetailModel(
    /// 创作产物的 postId
    @SerializedName("post_id")
    @ModelField
    val postId: Long,

    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    override fun getPath(): String
        = "//creation/post_detail"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreationDetailModel> =
            object : Parcelable.Creator<CreationDetailModel> {
                override fun createFromParcel(parcel: Parcel): CreationDetailModel {
                    // Read first because writeToParcel writes the long before the map flag;
                    // changing the order on only one side shifts every later read.
                    val postId = parcel.readLong()
                    // 0 marks a null map, otherwise the size and the entries follow
                    val schemaExtraParams = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        // Insertion order follows the writer's forEach, so entries keep their
                        // original order.
                        val map = LinkedHashMap<String?, String?>(size)
                        repeat(size) {
                            map[parcel.readString()] = parcel.readString()
                        }
                        @Suppress("UNCHECKED_CAST")
                        map as Map<String, String>
                    }
                    return CreationDetailModel(postId, schemaExtraParams)
                }

                override fun newArray(size: Int): Array<CreationDetailModel?> = arrayOfNulls(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeLong(postId)
            // Null writes only 0; an empty map writes 1 then 0, so the reader can tell the two
            // apart.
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
