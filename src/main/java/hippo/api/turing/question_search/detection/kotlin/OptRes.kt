/*
 * Links a possibly null option to a message id.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The message id is required, but the option may be null.
 */
data class OptRes(
    // 选项内容，可能为空
    @SerializedName("opt") var opt: OptConfigContent? = null,
    // 关联消息的id
    @SerializedName("opt_message_id") var optMessageId: Long,
) : Serializable
