/*
 * Holds one nullable integer code, mapped from the JSON key query_classify_type.
 */
package hippo.service.common.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StrategyInfoExtra(
    @SerializedName("query_classify_type") var queryClassifyType: Int? = null,
) : Serializable
