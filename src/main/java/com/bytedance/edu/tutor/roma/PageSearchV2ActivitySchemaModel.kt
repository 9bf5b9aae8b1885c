/*
 * Carries the arguments of the "//page/v2" route as a Parcelable. It reuses the EnterType and
 * ResultPageType enums of PageSearchActivitySchemaModel, so both routes accept the same JSON
 * values. Its parcel layout matches that model field by field, so writeToParcel and
 * createFromParcel here must change together.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class PageSearchV2ActivitySchemaModel(
    @SerializedName("detectionId")
    val detectionId: String?,
    @SerializedName("enter_type")
    val enterType: PageSearchActivitySchemaModel.EnterType?,
    @SerializedName("result_page_type")
    val resultPageType: PageSearchActivitySchemaModel.ResultPageType?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: MutableMap<String, String>? = null
) : Parcelable, RomaModel {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageSearchV2ActivitySchemaModel> = object :
            Parcelable.Creator<PageSearchV2ActivitySchemaModel> {
            // Each readInt() flag is read before its optional string, matching the order in
            // writeToParcel. Reading any field out of order would shift every later value.
            override fun createFromParcel(parcel: Parcel): PageSearchV2ActivitySchemaModel {
                return PageSearchV2ActivitySchemaModel(
                    detectionId = parcel.readString(),
                    enterType = if (parcel.readInt() == 0) null else PageSearchActivitySchemaModel.EnterType.valueOf(
                        parcel.readString()
                    ),
                    resultPageType = if (parcel.readInt() == 0) null else PageSearchActivitySchemaModel.ResultPageType.valueOf(
                        parcel.readString()
                    ),
                    schemaExtraParams = if (parcel.readInt() == 0) null else {
                        mutableMapOf<String, String>().apply {
                            repeat(parcel.readInt()) {
                                this[parcel.readString()] = parcel.readString()
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<PageSearchV2ActivitySchemaModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getPath(): String
        = "//page/v2"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val parcel = dest
        parcel.writeString(detectionId)
        // A null field writes only the 0 flag, and the reader then skips the string read for it.
        if (enterType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(enterType.name)
        }
        if (resultPageType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(resultPageType.name)
        }
        if (schemaExtraParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the pairs so the reader knows how many readString() pairs
            // follow. For {"a":"1","b":"2"} the stream is 1, 2, "a", "1", "b", "2".
            parcel.writeInt(schemaExtraParams?.size ?: 0)
            schemaExtraParams?.forEach { (t, u) ->
                parcel.writeString(t)
                parcel.writeString(u)
            }
        }
    }
}
