/*
 * Pairs a feed's paging state with its FeedPostInfo posts, which Gson reads from
 * creation_feed_state and creation_data_list.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName
import hippo.api.turing.aigc.kotlin.FeedPostInfo

data class CreationFeedData(
    @SerializedName("creation_feed_state")
    val currentState: CreationFeedState,
    @SerializedName("creation_data_list")
    val dataList: List<FeedPostInfo>
)
