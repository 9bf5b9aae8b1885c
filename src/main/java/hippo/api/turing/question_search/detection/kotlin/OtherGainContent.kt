package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 数据内容： 其他
 */
data class OtherGainContent(
    // 非当前题
    @SerializedName("not_this_ques") var notThisQues: OptConfigContent? = null,
    @SerializedName("retry_attr") var retryAttr: RetryAttr? = null,
    // 允许步骤问答
    @SerializedName("allow_step_qa") var allowStepQa: Boolean? = null,
    // 允许圈中问答
    @SerializedName("allow_quote_qa") var allowQuoteQa: Boolean? = null,
    // 允许编辑题干
    @SerializedName("allow_edit_stem") var allowEditStem: Boolean? = null,
    // 是否为缺陷题
    @SerializedName("is_defective") var isDefective: Boolean? = null,
    // 是否可推理
    @SerializedName("can_reasoning") var canReasoning: Boolean? = null,
) : Serializable
