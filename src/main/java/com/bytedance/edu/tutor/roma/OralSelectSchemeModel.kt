/*
 * Carries optional string extras for the oral select settings route through an Android Parcel. The
 * layout that writeToParcel writes must match what ParcelCreator.createFromParcel reads.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * 口语选择设置页
 */
data class OralSelectSchemeModel(
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    override fun getPath(): String
        = "//oral_practice/select_settings"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Layout is a 0 flag for null, or 1 followed by the entry count and then each key and
        // value; for example {a=b} writes 1, 1, a, b.
        schemaExtraParams.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(it.size)
                for ((key, value) in it) {
                    out.writeString(key)
                    out.writeString(value)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OralSelectSchemeModel> {

        override fun createFromParcel(parcel: Parcel): OralSelectSchemeModel {
            return OralSelectSchemeModel(
                if (parcel.readInt() == 0) null else mutableMapOf<String, String>().also {
                    val len = parcel.readInt()
                    for (index in 0 until len) {
                        // Each pass reads the key first and then its value, the order
                        // writeToParcel used.
                        it[parcel.readString()] = parcel.readString()
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<OralSelectSchemeModel?> {
            return arrayOfNulls(size)
        }
    }
}
