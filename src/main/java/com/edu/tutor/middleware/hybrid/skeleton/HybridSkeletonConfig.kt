/*
 * Gson-mapped skeleton configuration: a list of entries under "skeleton_conf", each with key,
 * title, background color, image URI and URL, read through SafeColorAdapter for the color.
 */
package com.edu.tutor.middleware.hybrid.skeleton

import com.bytedance.edu.tutor.graphics.ColorValue
import com.bytedance.edu.tutor.graphics.SafeColorAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class HybridSkeletonConfig(

    @SerializedName("skeleton_conf")
    var conf: List<SkeletonEntry>? = null
) {

    data class SkeletonEntry(
        @SerializedName("key")
        var key: String? = null,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("bgColor")
        @JsonAdapter(SafeColorAdapter::class)
        var bgColor: ColorValue? = null,

        @SerializedName("imgUri")
        var imageUri: String? = null,

        @SerializedName("imgUrl")
        var imageUrl: String? = null
    ) {

        /**
         * Title and bgColor are optional; for example, key "home", imgUri "a", imgUrl "" gives
         * false because one required field is empty.
         */
        fun isValid() =
            !key.isNullOrEmpty() && !imageUri.isNullOrEmpty() && !imageUrl.isNullOrEmpty()
    }
}
