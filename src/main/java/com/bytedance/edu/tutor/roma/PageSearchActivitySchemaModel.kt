/*
 * Holds the arguments of the "//question/search" route and makes them Parcelable. Gson maps JSON
 * keys through the SerializedName annotations. writeToParcel and createFromParcel share a
 * hand-built layout that must be read in exactly the written order: detectionId, then a 0/1
 * presence flag plus the enum name for each enum field, then a presence flag, entry count and
 * key/value pairs for schemaExtraParams.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class PageSearchActivitySchemaModel(
    @SerializedName("detectionId")
    val detectionId: String?,
    @SerializedName("enter_type")
    val enterType: EnterType?,
    @SerializedName("result_page_type")
    val resultPageType: ResultPageType?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: MutableMap<String, String>? = null
) : Parcelable, RomaModel {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageSearchActivitySchemaModel> = object : Parcelable.Creator<PageSearchActivitySchemaModel> {
            override fun createFromParcel(parcel: Parcel): PageSearchActivitySchemaModel {
                return PageSearchActivitySchemaModel(
                    detectionId = parcel.readString(),
                    enterType = if (parcel.readInt() == 0) null else EnterType.valueOf(parcel.readString()),
                    resultPageType = if (parcel.readInt() == 0) null else ResultPageType.valueOf(parcel.readString()),
                    schemaExtraParams = if (parcel.readInt() == 0) null else {
                        mutableMapOf<String, String>().apply {
                            // Example: {"k":"v"} was written as 1, 1, "k", "v". The first 1 was
                            // already consumed as the presence flag, this readInt() gives the
                            // count 1, and then one key/value pair is read.
                            repeat(parcel.readInt()) {
                                this[parcel.readString()] = parcel.readString()
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<PageSearchActivitySchemaModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getPath(): String
        = "//question/search"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val parcel = dest
        parcel.writeString(detectionId)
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
            // An empty map writes 1 then 0, so it comes back as an empty map rather than null.
            parcel.writeInt(schemaExtraParams?.size ?: 0)
            schemaExtraParams?.forEach { (t, u) ->
                parcel.writeString(t)
                parcel.writeString(u)
            }
        }
    }

    enum class EnterType {
        /**
         * Gson uses these "1" to "5" strings, not the constant names, so renaming a constant
         * changes only the parceled form and leaves the JSON form as it is.
         */
        @SerializedName("1")
        PhotoSearch,
        @SerializedName("2")
        LearnHistory,
        @SerializedName("3")
        Single,
        @SerializedName("4")
        Multi,

        @SerializedName("5")
        ORIGIN_CORRECT_SWITCH,
    }

    enum class ResultPageType {
        @SerializedName("1")
        QuestionSearch,
        @SerializedName("2")
        Conversation
    }

}
