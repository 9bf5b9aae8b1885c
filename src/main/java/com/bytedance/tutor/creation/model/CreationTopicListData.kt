/*
 * Pairs a topic list's paging state with TopicBaseInfo entries, which Gson reads from the same two
 * key names CreationFeedData uses.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName
import hippo.api.turing.aigc.kotlin.TopicBaseInfo

data class CreationTopicListData(
    @SerializedName("creation_feed_state")
    val currentState: CreationTopicListState,
    @SerializedName("creation_data_list")
    val dataList: List<TopicBaseInfo>
)
