/*
 * Holds optional video ids under the JSON key video_ids; null unless set.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class RelevanceSearchExtra(
        @SerializedName("video_ids")
        var videoIds: List<Long>? = null
)
