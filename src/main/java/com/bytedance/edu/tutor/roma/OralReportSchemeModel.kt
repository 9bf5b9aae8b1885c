/*
 * Carries the arguments for the oral report route (an exercise id, an autoplay flag and optional
 * string extras) through an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * ParcelCreator.createFromParcel reads them back in that same order. The two must change together,
 * because a field added to only one side shifts every later read.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

/**
 * 口语报告页
 */
data class OralReportSchemeModel(
    @ModelField @SerializedName("exercise_id") val exerciseId: Long,
    @SerializedName("play_audio") val playAudio: Boolean = false,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    /**
     * Fixed path string this model returns as a RomaModel; it does not depend on any field.
     */
    override fun getPath(): String
        = "//oral_practice/report"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(exerciseId)
        // The Boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        out.writeInt(if (playAudio) 1 else 0)
        schemaExtraParams.let {
            // A null map writes a single 0; otherwise it writes 1, the size, then each key and
            // value, so an empty map writes 1 then 0.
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

    class ParcelCreator : Parcelable.Creator<OralReportSchemeModel> {

        override fun createFromParcel(parcel: Parcel): OralReportSchemeModel {
            return OralReportSchemeModel(
                parcel.readLong(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else mutableMapOf<String, String>().also {
                    val len = parcel.readInt()
                    for (index in 0 until len) {
                        it[parcel.readString()] = parcel.readString()
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<OralReportSchemeModel?> {
            return arrayOfNulls(size)
        }
    }
}
