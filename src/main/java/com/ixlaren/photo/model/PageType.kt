/*
 * Lists the camera-flow page types as a Parcelable enum, each tied to a lowercase string value.
 * findByValue maps those string values back to constants. Parceling instead writes and reads the
 * constant's name, so the two lookups use different keys.
 */
package com.ixlaren.photo.model

import android.os.Parcel
import android.os.Parcelable

enum class PageType(
    val value: String,
): Parcelable {
    Take("take"), // 相机页面，只有拍照没有自定义采集
    Crop("crop"), // 裁剪页面
    TakeMulti("take_multi"), // 多题采集中的相机页面
    Scan("scan"), // 扫掉自定义采集的相机页面
    Album("album"), // 相册页面
    WRONGBOOK("wrong_book"), // 错题本页面
    EDIT("edit"), // 编辑页面
    PROCESS("process"), // 拍照后自动旋转，重新编辑旋转的裁剪区域等
    GENERAL_CAMERA_LOADING("general_camera_loading"), // 识问加载页
    ;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the name, such as "TakeMulti", not the value "take_multi", which is why
        // createFromParcel uses valueOf.
        out.writeString(name)
    }

    companion object {
        /**
         * Looks up the page type by its value.
         */
        @JvmStatic
        fun findByValue(value: String): PageType? {
            // Any unknown string returns null.
            return when (value) {
                // Matching is exact and case-sensitive: "take" gives Take, while "Take" or "TAKE"
                // gives null.
                Take.value -> Take
                Crop.value -> Crop
                TakeMulti.value -> TakeMulti
                Scan.value -> Scan
                Album.value -> Album
                WRONGBOOK.value -> WRONGBOOK
                EDIT.value -> EDIT
                PROCESS.value -> PROCESS
                GENERAL_CAMERA_LOADING.value -> GENERAL_CAMERA_LOADING
                else -> null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PageType> = object : Parcelable.Creator<PageType> {
            override fun createFromParcel(`in`: Parcel): PageType {
                // A null string fails the !! check and an unknown name makes valueOf throw, so the
                // parcel must come from writeToParcel.
                return valueOf(`in`.readString()!!)
            }

            override fun newArray(size: Int): Array<PageType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
