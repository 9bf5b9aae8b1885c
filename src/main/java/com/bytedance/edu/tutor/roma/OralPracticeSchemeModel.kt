/*
 * Holds the route parameters for an oral practice page. Gson reads them through the SerializedName
 * keys, and Android can pass them on as a Parcelable. writeToParcel writes a flag followed by the
 * value for each nullable number, then the name string directly, then a flag, a size and key/value
 * pairs for the extra map. createFromParcel reads the same sequence back, so the two methods must
 * change together.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class OralPracticeSchemeModel(
    @SerializedName("point_id") val pointId: Long?,
    @SerializedName("count") @ModelField val count: Int?,
    @SerializedName("point_name") val pointName: String?,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {

    override fun getPath(): String
        = "//oral_practice/practice"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OralPracticeSchemeModel> =
            object : Parcelable.Creator<OralPracticeSchemeModel> {
                override fun newArray(size: Int): Array<OralPracticeSchemeModel?> =
                    Array(size) { null }

                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(source: Parcel): OralPracticeSchemeModel {
                    // A 0 flag means pointId was null and no long follows. Any other flag is
                    // followed by the 64-bit value.
                    val pointId = if (source.readInt() == 0) null else source.readLong()
                    // Uses the same flag-then-value layout as pointId, here with an int.
                    val count = if (source.readInt() == 0) null else source.readInt()
                    val pointName = source.readString()
                    // Read with nullable types, since readString may return null, and cast when
                    // the model is built.
                    var schemaExtraParams: LinkedHashMap<String?, String?>? = null
                    if (source.readInt() != 0) {
                        val size = source.readInt()
                        // LinkedHashMap keeps the pairs in the order writeToParcel iterated them.
                        schemaExtraParams = LinkedHashMap<String?, String?>(size).apply {
                            for (i in 0 until size) {
                                put(source.readString(), source.readString())
                            }
                        }
                    }
                    return OralPracticeSchemeModel(
                        pointId, count, pointName, schemaExtraParams as Map<String, String>?
                    )
                }
            }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: pointId 42, count null, pointName "x" and no extra params writes 1, 42L, 0, "x", 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (pointId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(pointId)
        }
        if (count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(count)
        }
        dest.writeString(pointName)
        if (schemaExtraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writing the size first tells createFromParcel how many key/value string pairs to
            // read.
            dest.writeInt(schemaExtraParams!!.size)
            for (i in schemaExtraParams!!) {
                dest.writeString(i.key)
                dest.writeString(i.value)
            }
        }
    }
}
