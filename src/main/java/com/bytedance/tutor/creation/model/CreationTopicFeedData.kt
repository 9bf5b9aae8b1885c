/*
 * Pairs a topic feed's paging state with its TopicRankingInfo entries, which Gson reads from keys
 * that start with creation_topic_.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName
import hippo.api.turing.aigc.kotlin.TopicRankingInfo

data class CreationTopicFeedData(
    @SerializedName("creation_topic_feed_state")
    val currentState: CreationTopicFeedState,
    @SerializedName("creation_topic_data_list")
    val dataList: List<TopicRankingInfo>
)
