/*
 * Holds a translation id and extra string parameters for the "//translate_result_detail" route,
 * filled by Gson from snake_case keys and carried in a Parcel. writeToParcel emits a 0/1 flag
 * before each nullable field, and createFromParcel reads the same sequence back, so the two must
 * change together.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class PhotoTransDetailSchemeModel(
    @SerializedName(value = "translation_id")
    val translationId: Long? = null,
    @SerializedName(value = "schema_extra_params")
    var schemaExtraParams: MutableMap<String, String>? = null
) : RomaModel, Parcelable {
    override fun getPath(): String
        = "//translate_result_detail"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoTransDetailSchemeModel> {
            override fun createFromParcel(source: Parcel): PhotoTransDetailSchemeModel? {
                return PhotoTransDetailSchemeModel(
                    translationId = if (source.readInt() == 0) null else source.readLong(),
                    schemaExtraParams = if (source.readInt() == 0) null else LinkedHashMap<String, String>().apply {
                        // Reads the count, then alternating keys and values; an empty map was
                        // written as flag 1 and count 0, so it comes back as an empty map, not
                        // null.
                        repeat(source.readInt()) {
                            put(source.readString()!!, source.readString()!!)
                        }
                    },
                )
            }

            override fun newArray(size: Int): Array<PhotoTransDetailSchemeModel?> = arrayOfNulls(size)

        }
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (translationId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // A translationId of 42 goes out as 1 then the long 42; readLong must pair with this
            // writeLong.
            dest.writeLong(translationId)
        }
        if (schemaExtraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            schemaExtraParams?.let {
                dest.writeInt(it.size)
                it.forEach { entry ->
                    dest.writeString(entry.key)
                    dest.writeString(entry.value)
                }
            }
        }
    }
}
