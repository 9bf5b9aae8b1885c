/*
 * Carries one picked image's local source, pixel size, remote location, upload state and album
 * origin between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and CREATOR reads them back in that same order.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.os.Parcel
import android.os.Parcelable

data class UploadImageData(
    /** 本地图片 Uri */
    var localImageUri: String = "",
    /** 本地图片 Url */
    val localImageUrl: String = "",
    val imageHeight: Int = 0,
    val imageWidth: Int = 0,
    var remoteUri: String = "",
    var remoteUrl: String = "",
    var uploadStatus: UploadStatus = UploadStatus.SUCCESS,
    var isFromAlbum: Boolean = false
                      ) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(localImageUri)
            writeString(localImageUrl)
            writeInt(imageHeight)
            writeInt(imageWidth)
            writeString(remoteUri)
            writeString(remoteUrl)
            // The status travels by its enum name, and valueOf throws if the parcel holds a name
            // that UploadStatus no longer has.
            writeString(uploadStatus.name)
            // The Boolean is stored as 1 or 0, and any non-zero int reads back as true.
            writeInt(if (isFromAlbum) 1 else 0)
        }
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UploadImageData> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Reads must match writeToParcel's order slot for slot. The !! calls rely on the
                // four strings having been written non-null.
                UploadImageData(
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    readString()!!,
                    readString()!!,
                    UploadStatus.valueOf(readString()!!),
                    readInt() != 0
                               )
            }
    
            override fun newArray(size: Int) = arrayOfNulls<UploadImageData?>(size)
        }
    }
}
