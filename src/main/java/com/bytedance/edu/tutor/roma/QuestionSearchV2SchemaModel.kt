/*
 * Carries search parameters for the "//search/v2" route, reusing the enum types nested in
 * QuestionSolutionActivitySchemaModel, filled by Gson and carried in a Parcel. searchId and
 * detectionId are written as bare nullable strings. enterType, resultPageType and
 * schemaExtraParams each get a 0/1 presence flag first. createFromParcel reads in exactly the
 * order writeToParcel writes. searchId, enterType and detectionId have no defaults, so every
 * construction must pass them, even as null.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class QuestionSearchV2SchemaModel(
    @SerializedName(value = "search_id")
    val searchId: String?,
    @SerializedName(value = "enter_type")
    val enterType: QuestionSolutionActivitySchemaModel.EnterType?,
    @SerializedName(value = "detection_id")
    val detectionId: String?,
    @SerializedName(value = "result_page_type")
    val resultPageType: QuestionSolutionActivitySchemaModel.ResultPageType? = null,
    @SerializedName(value = "schema_extra_params")
    var schemaExtraParams: MutableMap<String, String>? = null
) : RomaModel, Parcelable {
    override fun getPath(): String
        = "//search/v2"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuestionSearchV2SchemaModel> {
            override fun createFromParcel(source: Parcel): QuestionSearchV2SchemaModel? {
                return QuestionSearchV2SchemaModel(
                    searchId = source.readString(),
                    enterType = if (source.readInt() == 0) null else QuestionSolutionActivitySchemaModel.EnterType.valueOf(
                        source.readString()!!
                    ),
                    detectionId = source.readString(),
                    resultPageType = if (source.readInt() == 0) null else QuestionSolutionActivitySchemaModel.ResultPageType.valueOf(
                        source.readString()!!
                    ),
                    schemaExtraParams = if (source.readInt() == 0) null else LinkedHashMap<String, String>().apply {
                        repeat(source.readInt()) {
                            put(source.readString()!!, source.readString()!!)
                        }
                    },
                )
            }

            override fun newArray(size: Int): Array<QuestionSearchV2SchemaModel?> = arrayOfNulls(size)

        }
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Plain strings need no flag since writeString handles null; a null searchId with a null
        // enterType writes null then 0.
        dest.writeString(searchId)
        if (enterType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(enterType.name)
        }
        dest.writeString(detectionId)
        if (resultPageType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(resultPageType.name)
        }
        if (schemaExtraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The let is reached only when the field was non-null; the size comes before the
            // key/value pairs that createFromParcel loops over.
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
