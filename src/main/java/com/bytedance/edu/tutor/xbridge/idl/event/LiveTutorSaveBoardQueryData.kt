/*
 * Image and text pair that has Gson names and is Parcelable, so it can be written to a Parcel and
 * rebuilt from one.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LiveTutorSaveBoardQueryData(
        @SerializedName("image")
        val image: String?,
        @SerializedName("text")
        val text: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(image)
        out.writeString(text)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<LiveTutorSaveBoardQueryData> {
        /**
         * Reads in the same order writeToParcel writes, image then text, and either value may come
         * back null.
         */
        override fun createFromParcel(parcel: Parcel) = LiveTutorSaveBoardQueryData(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<LiveTutorSaveBoardQueryData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveTutorSaveBoardQueryData> = Creator()
    }

}
