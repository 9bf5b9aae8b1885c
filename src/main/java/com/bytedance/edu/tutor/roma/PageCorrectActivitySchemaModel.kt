/*
 * Holds the route arguments for the correction page (a detection id, an entry type, a result page
 * type and optional string extras) and moves them through an Android Parcel. Under Gson the fields
 * map from their SerializedName keys and the enum constants from the strings "1" to "3". The
 * Parcel path instead stores each enum by its constant name. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same field order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * 批改页路由参数
 */

data class PageCorrectActivitySchemaModel(
    @SerializedName("detectionId") val detectionId: String?,
    @SerializedName("enter_type") val enterType: EnterType?,
    @SerializedName("result_page_type") val resultPageType: ResultPageType? = null,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    override fun getPath(): String
        = "//question/corret"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(detectionId)
            // Each nullable enum gets a 0 or 1 presence flag, followed by the constant name only
            // when it is present.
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

    /**
     * Parcels carry the constant name, so renaming a constant changes what valueOf accepts on
     * read, while the Gson values stay tied to the annotations.
     */
    enum class EnterType {
        @SerializedName("1")
        PhotoSearch,

        @SerializedName("2")
        LearnHistory,

        @SerializedName("3")
        Correct
    }

    enum class ResultPageType {
        @SerializedName("1")
        QuestionSearch,

        @SerializedName("2")
        Conversation
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<PageCorrectActivitySchemaModel> {

        override fun createFromParcel(parcel: Parcel): PageCorrectActivitySchemaModel {
            // Arguments are read in constructor order, which is also the write order; valueOf
            // throws IllegalArgumentException for a name that matches no constant.
            return PageCorrectActivitySchemaModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else EnterType.valueOf(parcel.readString()),
                if (parcel.readInt() == 0) null else ResultPageType.valueOf(parcel.readString()),
                if (parcel.readInt() == 0) null else mutableMapOf<String, String>().also {
                    val len = parcel.readInt()
                    for (index in 0 until len) {
                        it[parcel.readString()] = parcel.readString()
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PageCorrectActivitySchemaModel?> {
            return arrayOfNulls(size)
        }
    }
}
