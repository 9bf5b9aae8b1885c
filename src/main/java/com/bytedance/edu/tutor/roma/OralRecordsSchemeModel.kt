/*
 * Holds the route parameters for an oral practice history page: three optional ints plus an
 * optional string map. Gson fills them from the SerializedName keys, and the Parcelable pair of
 * writeToParcel and createFromParcel moves them between components. Each int is stored as a
 * presence flag followed by its value only when it is present. The map is stored as a flag, a size
 * and the pairs in iteration order, so both methods must keep the same field order.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class OralRecordsSchemeModel(
    @SerializedName("grade") val grade: Int?,
    @SerializedName("schedule") val schedule: Int?,
    @SerializedName("version") val version: Int?,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {

    override fun getPath(): String
        = "//oral_practice/historical_records"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OralRecordsSchemeModel> =
            object : Parcelable.Creator<OralRecordsSchemeModel> {
                override fun newArray(size: Int): Array<OralRecordsSchemeModel?> =
                    Array(size) { null }

                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(source: Parcel): OralRecordsSchemeModel {
                    // For each int, flag 0 means null and nothing more is read; otherwise the next
                    // int is the value, so grade 3 reads from 1, 3.
                    val grade = if (source.readInt() == 0) null else source.readInt()
                    val schedule = if (source.readInt() == 0) null else source.readInt()
                    val version = if (source.readInt() == 0) null else source.readInt()
                    // Typed as nullable because readString may return null; it is cast to
                    // Map<String, String> at the return.
                    var schemaExtraParams: LinkedHashMap<String?, String?>? = null
                    if (source.readInt() != 0) {
                        val size = source.readInt()
                        // The size read just before sets how many key/value pairs follow;
                        // LinkedHashMap keeps the written order.
                        schemaExtraParams = LinkedHashMap<String?, String?>(size).apply {
                            for (i in 0 until size) {
                                put(source.readString(), source.readString())
                            }
                        }
                    }
                    return OralRecordsSchemeModel(
                        grade, schedule, version, schemaExtraParams as Map<String, String>?
                    )
                }
            }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: grade 3, schedule null, version 2 and params {"k":"v"} writes 1, 3, 0, 1, 2, 1, 1,
     * "k", "v".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (grade == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(grade)
        }
        if (schedule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(schedule)
        }
        if (version == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(version)
        }
        if (schemaExtraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count must match the pairs the loop writes, because createFromParcel reads
            // exactly that many.
            dest.writeInt(schemaExtraParams!!.size)
            for (i in schemaExtraParams!!) {
                dest.writeString(i.key)
                dest.writeString(i.value)
            }
        }
    }
}
