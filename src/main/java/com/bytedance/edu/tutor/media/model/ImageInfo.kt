/*
 * Holds an image's URI, URL variants, size and flags, and makes it Parcelable by hand.
 * writeToParcel and CREATOR must handle the same fields in the same order. Each nullable Int or
 * Boolean is preceded by a 0/1 presence marker, while nullable strings rely on Parcel's own null
 * handling. imageUri and imageUrl are asserted non-null when read back.
 */
package com.bytedance.edu.tutor.media.model

import android.os.Parcel
import android.os.Parcelable

data class ImageInfo(
    var imageUri: String,
    var imageUrl: String,
    var width: Int?,
    var height: Int?,
    var format: String?,
    var largeUrl: String?,
    var middleUrl: String?,
    var smallUrl: String?,
    var isDynamic: Boolean?,
    var isSigned: Boolean?,
    var template: String?,
    var imageBase64: String?
): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(imageUri)
        writeString(imageUrl)
        // 可空字段先写入标记：0 表示为空，1 表示后面紧跟取值
        val widthValue = width
        if (widthValue == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(widthValue)
        }
        val heightValue = height
        if (heightValue == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(heightValue)
        }
        writeString(format)
        writeString(largeUrl)
        writeString(middleUrl)
        writeString(smallUrl)
        val dynamicValue = isDynamic
        if (dynamicValue == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Booleans are stored as 1 or 0 after the marker, so isDynamic = false writes 1 then
            // 0, while null writes only 0.
            writeInt(if (dynamicValue) 1 else 0)
        }
        val signedValue = isSigned
        if (signedValue == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (signedValue) 1 else 0)
        }
        writeString(template)
        writeString(imageBase64)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageInfo> = object : Parcelable.Creator<ImageInfo> {
            // Argument order mirrors writeToParcel. Each conditional reads the marker first and
            // reads the value only when the marker is non-zero, so any mismatch with the writer
            // would shift every later field.
            override fun createFromParcel(source: Parcel): ImageInfo = ImageInfo(
                source.readString()!!,
                source.readString()!!,
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt() != 0,
                if (source.readInt() == 0) null else source.readInt() != 0,
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<ImageInfo?> = arrayOfNulls(size)
        }
    }
}
