/*
 * Writing feedback configuration holding conversation labels and article labels, each paired with
 * a list of Int ids for the starting labels.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so Kotlin callers must pass all four lists.
 */
data class WritingFbConf(
        @SerializedName("conv_labels")
        var convLabels: List<WritingFeedbackLabel>,
        @SerializedName("start_conv_label_ids")
        var startConvLabelIds: List<Int>,
        @SerializedName("article_labels")
        var articleLabels: List<WritingFeedbackLabel>,
        @SerializedName("start_article_label_ids")
        var startArticleLabelIds: List<Int>
) : Serializable
