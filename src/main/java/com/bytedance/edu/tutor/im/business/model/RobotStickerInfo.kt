/*
 * RobotStickerInfo pairs an emotion type code with an image and parcels itself, so RobotConfig can
 * embed a list of stickers. Writing and reading use one order: the int first, then the ImageInfo.
 */
package com.bytedance.edu.tutor.im.business.model

import android.os.Parcel
import android.os.Parcelable

import com.bytedance.edu.tutor.media.model.ImageInfo

data class RobotStickerInfo(
    /**
     * 情绪类型
     */
    var emotionTypeInt: Int,

    /**
     * 图片信息
     */
    var image: ImageInfo?,

    ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RobotStickerInfo> =
            object : Parcelable.Creator<RobotStickerInfo> {
                override fun createFromParcel(parcel: Parcel) = parseFromParcel(parcel)

                override fun newArray(size: Int) = arrayOfNulls<RobotStickerInfo?>(size)
            }

        /**
         * RobotConfig calls this through CREATOR for each list element. If this read order drifts,
         * every RobotConfig field after the list is misread too.
         */
        fun parseFromParcel(parcel: Parcel): RobotStickerInfo {
            val emotionTypeInt = parcel.readInt()
            val image =
                parcel.readParcelable<ImageInfo>(RobotStickerInfo::class.java.classLoader)

            return com.bytedance.edu.tutor.im.business.model.RobotStickerInfo(
                emotionTypeInt,
                image,
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // emotionTypeInt is non-nullable, so it is written without a presence marker.
        out.writeInt(emotionTypeInt)
        out.writeParcelable(image, flags)
    }
}
