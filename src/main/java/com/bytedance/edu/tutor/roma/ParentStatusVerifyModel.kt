/*
 * Carries the arguments of the "//verify_parent_status" route as a Parcelable. Its parcel holds
 * title, then a 0/1 flag and the constant name for type, then a flag, count and key/value pairs
 * for schemaExtraParams. createFromParcel reads them back in that same order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * The default title applies only when a Kotlin caller omits it. createFromParcel always passes the
 * value it reads, so a title parceled as null comes back null.
 */
data class ParentStatusVerifyModel(
    @SerializedName("title")
    val title: String? = "模式切换认证",
    @SerializedName("type")
    val type: Type?,
    @SerializedName("schema_extra_params")
    var schemaExtraParams: MutableMap<String, String>? = null
) : Parcelable, RomaModel {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParentStatusVerifyModel> = object : Parcelable.Creator<ParentStatusVerifyModel> {
            override fun createFromParcel(parcel: Parcel): ParentStatusVerifyModel {
                return ParentStatusVerifyModel(
                    title = parcel.readString(),
                    type = if (parcel.readInt() == 0) null else Type.valueOf(parcel.readString()),
                    schemaExtraParams = if (parcel.readInt() == 0) null else {
                        mutableMapOf<String, String>().apply {
                            repeat(parcel.readInt()) {
                                this[parcel.readString()] = parcel.readString()
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<ParentStatusVerifyModel?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun getPath(): String
        = "//verify_parent_status"

    enum class Type {
        /**
         * Gson maps "1" and "2" to these constants, while the parcel stores the constant name
         * instead.
         */
        @SerializedName("1")
        normal,

        @SerializedName("2")
        writingCN,
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val parcel = dest
        parcel.writeString(title)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        // A null map writes only 0, while an empty map writes 1 then 0.
        if (schemaExtraParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(schemaExtraParams?.size ?: 0)
            schemaExtraParams?.forEach { (t, u) ->
                parcel.writeString(t)
                parcel.writeString(u)
            }
        }
    }

}
