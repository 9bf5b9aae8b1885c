/*
 * Holds one feedback entry: two lists of integer label ids at two levels plus free-text feedback,
 * mapped by Gson to snake_case keys.
 */
package hippo.doubao.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FeedbackDetail(@SerializedName("level_one_label")
                          var levelOneLabel: MutableList<Int>,
                          @SerializedName("level_two_label")
                          var levelTwoLabel: MutableList<Int>,
                          @SerializedName("custom_feedback")
                          var customFeedback: String) : Serializable
