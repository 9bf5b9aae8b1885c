/*
 * Holds the parameters for the //wrongbook_detail_v2 route; Gson fills it from the snake_case
 * keys, and it can also be rebuilt from an Android Parcel. writeToParcel and createFromParcel must
 * match field by field. Strings are written plainly, while the two enums and the map each get a 0
 * or 1 presence flag. The seven trailing strings follow in declaration order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * Only searchId, enterType and detectionId have no defaults, so callers must pass them; every
 * other parameter defaults to null.
 */
data class WrongBookV2ActivitySchemaModel(
    @SerializedName("search_id")
    val searchId: String?,
    @SerializedName("enter_type")
    val enterType: NoteBookActivitySchemaModel.EnterType?,
    @SerializedName("detection_id")
    val detectionId: String?,
    @SerializedName("result_page_type")
    val resultPageType: NoteBookActivitySchemaModel.ResultPageType? = null,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null,

    @SerializedName("item_resource")
    val item_resource: String? = null,
    @SerializedName("sub_enter_from")
    val sub_enter_from: String? = null,
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("item_id")
    val itemId: String? = null,
    @SerializedName("mental")
    val mental: String? = null,
    @SerializedName("question_index")
    val questionIndex: String? = null,
    @SerializedName("mental_search_id")
    val mentalSearchId: String? = null,
) : Parcelable, RomaModel {
    override fun getPath(): String
        = "//wrongbook_detail_v2"

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(searchId)
        // Enums are stored by constant name after a 1 flag, and valueOf turns the name back when
        // reading. The names on the writing and reading sides must match, since an unknown name
        // makes valueOf throw IllegalArgumentException.
        if (enterType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(enterType.name)
        }
        writeString(detectionId)

        // Uses the same flag-then-name layout as enterType, for the optional result page type.
        if (resultPageType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(resultPageType.name)
        }
        // Uses the same map layout as the other route models: flag, size, then key and value
        // pairs.
        schemaExtraParams.let {
            if (it == null) writeInt(0) else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { (key, v) ->
                    writeString(key)
                    writeString(v)
                }
            }
        }

        // These seven strings come after the map in declaration order, matching the seven trailing
        // readString calls in createFromParcel.
        writeString(item_resource)
        writeString(sub_enter_from)
        writeString(subject)
        writeString(itemId)
        writeString(mental)
        writeString(questionIndex)
        writeString(mentalSearchId)
    }

    class ParcelCreator : Parcelable.Creator<WrongBookV2ActivitySchemaModel> {
        override fun createFromParcel(source: Parcel) = source.run {
            WrongBookV2ActivitySchemaModel(
                readString(),
                if (readInt() == 0) null else NoteBookActivitySchemaModel.EnterType.valueOf(
                    readString()!!
                ),
                readString(),
                if (readInt() == 0) null else NoteBookActivitySchemaModel.ResultPageType.valueOf(
                    readString()!!
                ),
                if (readInt() == 0) null else readInt().let { mapSize ->
                    LinkedHashMap<String?, String?>(mapSize).apply {
                        // Each pass reads the key before its value; swapping these two reads would
                        // pair every key with the wrong value.
                        for (i in 0 until mapSize) {
                            val key = readString()
                            this[key] = readString()
                        }
                    } as Map<String, String>
                },
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<WrongBookV2ActivitySchemaModel>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WrongBookV2ActivitySchemaModel> = ParcelCreator()
    }
}
