/*
 * Carries optional extra string parameters for the interaction center route through a Parcel.
 * writeToParcel and ParcelCreator share one layout: a presence int, then the entry count and the
 * key-value string pairs. Any change to one must be mirrored in the other.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class InteractiveMessageCenterModel(
    @SerializedName("schema_extra_params")
    var schemaExtraParams: Map<String, String>? = null
) : Parcelable, RomaModel {
    override fun getPath(): String {
        return "//interaction_center"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (schemaExtraParams == null) {
            out.writeInt(0)
        } else {
            // For two entries the parcel holds 1, 2, key1, value1, key2, value2. A null map holds
            // just 0.
            out.writeInt(1); out.writeInt(schemaExtraParams!!.size)
            for (entry in schemaExtraParams!!.entries) { out.writeString(entry.key); out.writeString(entry.value) }
        }
    }


    class ParcelCreator: Parcelable.Creator<InteractiveMessageCenterModel> {
        override fun createFromParcel(parcel: Parcel) : InteractiveMessageCenterModel {
            return InteractiveMessageCenterModel(
                if (parcel.readInt() == 0) null else run {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the entries in the order they were written, and it is
                    // presized to the count just read.
                    val map = LinkedHashMap<String?, String?>(size)
                    repeat(size) { map[parcel.readString()] = parcel.readString() }
                    map as Map<String, String>
                },
            )
        }

        override fun newArray(size: Int) : Array<InteractiveMessageCenterModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractiveMessageCenterModel> = ParcelCreator()
    }
}
