/*
 * Routing model for the "//ai_teacher/middle_page" path: a uri plus optional extra parameters,
 * parsed by Gson and passed between components through a hand-written Parcelable format.
 * writeToParcel stores the uri first, then a presence flag, a size and key/value pairs for the
 * map. createFromParcel must read these back in the same order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class AiTeacherMiddlePageActivitySchemaModel(
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,
) : RomaModel, Parcelable {

    override fun getPath(): String = "//ai_teacher/middle_page"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AiTeacherMiddlePageActivitySchemaModel> {
            override fun createFromParcel(parcel: Parcel): AiTeacherMiddlePageActivitySchemaModel =
                with(parcel) {
                    // The uri has no presence flag because writeString and readString already
                    // round-trip null.
                    val uri = readString()
                    val schemaExtraParams =
                        if (readInt() != 0) {
                            val size = readInt()
                            // Type arguments are erased, so the as? cast only checks that the
                            // value is a Map. Insertion order follows the parcel.
                            LinkedHashMap<String?, String?>(size).apply {
                                repeat(size) { this[readString()] = readString() }
                            } as? Map<String, String>
                        } else null
                    AiTeacherMiddlePageActivitySchemaModel(uri, schemaExtraParams)
                }

            override fun newArray(size: Int): Array<AiTeacherMiddlePageActivitySchemaModel?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(uri)
            // A flag of 0 marks a null map. Otherwise the size comes next and then each key and
            // value in iteration order.
            schemaExtraParams?.let {
                writeInt(1)
                writeInt(it.size)
                it.entries.forEach { pair ->
                    writeString(pair.key)
                    writeString(pair.value)
                }
            } ?: writeInt(0)
        }
    }
}
