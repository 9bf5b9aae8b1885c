/*
 * Asks for question search feedback configuration for the listed feedback types, sent as the JSON
 * array feedback_type.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionSearchFeedbackConfRequest(@SerializedName("feedback_type")
                                                var feedbackType: List<FeedbackType>) : Serializable
