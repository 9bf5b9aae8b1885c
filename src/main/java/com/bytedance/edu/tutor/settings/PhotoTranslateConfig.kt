/*
 * Photo-translate settings: whether photo search is shown, and the list of speed choices offered.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class PhotoTranslateConfig(
    @SerializedName("is_show_search_photo")
    val showPhotoSearch: Boolean = true,
    @SerializedName("speed_list")
    val speedList: List<PhotoTransSpeed> = listOf(
        PhotoTransSpeed(
            speed = 1.50f,
            speedName = "1.5",
            defaultSelected = false
        ),
        PhotoTransSpeed(
            speed = 1.25f,
            speedName = "1.25",
            defaultSelected = false
        ),
        PhotoTransSpeed(
            speed = 1.00f,
            speedName = "1.0",
            defaultSelected = true
        ),
        PhotoTransSpeed(
            speed = 0.75f,
            speedName = "0.75",
            defaultSelected = false
        ),
        PhotoTransSpeed(
            speed = 0.50f,
            speedName = "0.5",
            defaultSelected = false
        )
    )
)
