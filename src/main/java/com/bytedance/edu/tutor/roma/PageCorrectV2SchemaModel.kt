/*
 * Uses the same parcel layout as PageCorrectActivitySchemaModel but for the v2 correction route.
 * It reuses that class's EnterType and ResultPageType enums, so any change to those enums affects
 * both models. Fields are written as detection id, entry type, result page type and extras, and
 * createFromParcel reads them back in that order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * 批改页（v2）路由参数
 */

data class PageCorrectV2SchemaModel(
    @SerializedName("detectionId") val detectionId: String?,
    @SerializedName("enter_type") val enterType: PageCorrectActivitySchemaModel.EnterType?,
    @SerializedName("result_page_type") val resultPageType: PageCorrectActivitySchemaModel.ResultPageType? = null,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    /**
     * Only the returned path differs from PageCorrectActivitySchemaModel; the fields and parcel
     * format are the same.
     */
    override fun getPath(): String
        = "//corret/v2"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // writeString accepts a null detection id, and readString on the other side returns it
            // as null, so this field needs no presence flag.
            writeString(detectionId)
            if (enterType == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeString(enterType.name)
            }
            if (resultPageType == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeString(resultPageType.name)
            }
            schemaExtraParams.let {
                if (it == null) parcel.writeInt(0) else {
                    parcel.writeInt(1)
                    parcel.writeInt(it.size)
                    for ((key, value) in it) {
                        parcel.writeString(key)
                        parcel.writeString(value)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<PageCorrectV2SchemaModel> {

        override fun createFromParcel(parcel: Parcel): PageCorrectV2SchemaModel {
            return PageCorrectV2SchemaModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else PageCorrectActivitySchemaModel.EnterType.valueOf(
                    parcel.readString()
                ),
                if (parcel.readInt() == 0) null else PageCorrectActivitySchemaModel.ResultPageType.valueOf(
                    parcel.readString()
                ),
                if (parcel.readInt() == 0) null else mutableMapOf<String, String>().also {
                    // Extras come back in a mutableMapOf, which keeps insertion order, so entries
                    // reappear in the order they were written.
                    val len = parcel.readInt()
                    for (index in 0 until len) {
                        it[parcel.readString()] = parcel.readString()
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PageCorrectV2SchemaModel?> {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // expects.
            return arrayOfNulls(size)
        }
    }
}
