/*
 * Holds an image's width, height, x and y as four non-null ints. Gson maps them from JSON, and
 * they are parcelled as plain ints without null flags. createFromParcel reads them in the order
 * writeToParcel writes them.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageTransitionInfo(
    @SerializedName("image_width")
    val imageWidth: Int,
    @SerializedName("image_height")
    val imageHeight: Int,
    @SerializedName("image_x")
    val imageX: Int,
    @SerializedName("image_y")
    val imageY: Int
) : Parcelable {
  companion object CREATOR : Parcelable.Creator<ImageTransitionInfo> {
    /**
     * The reads follow the order width, height, x, y; swapping either side would silently mix up
     * the fields.
     */
    override fun createFromParcel(parcel: Parcel) =
        ImageTransitionInfo(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

    override fun newArray(size: Int): Array<ImageTransitionInfo?> = arrayOfNulls(size)
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(imageWidth)
    parcel.writeInt(imageHeight)
    parcel.writeInt(imageX)
    parcel.writeInt(imageY)
  }
}
