/*
 * Gson-mapped configuration holding feedback labels and a list of starting label ids; unlike the
 * sibling classes, the constructor requires both fields and gives no defaults.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.turing.writing.kotlin.WritingFeedbackLabel
import java.io.Serializable

data class EssayFbConf(
    @SerializedName("conv_labels")
    var convLabels: List<WritingFeedbackLabel>,
    @SerializedName("start_conv_label_ids")
    var startConvLabelIds: List<Int>
) : Serializable
