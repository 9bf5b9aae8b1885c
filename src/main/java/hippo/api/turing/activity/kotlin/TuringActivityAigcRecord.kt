/*
 * Describes one record by its id, create_time as a Long, scene and GaoKao25AigcResult, all
 * nullable and defaulting to null.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Uses the same activity_aigc_record_id key as the read-report request and the generate response.
 */
data class TuringActivityAigcRecord(
    @SerializedName("activity_aigc_record_id") var activityAigcRecordId: Long? = null,
    @SerializedName("create_time") var createTime: Long? = null,
    @SerializedName("scene") var scene: TuringActivityBizScene? = null,
    @SerializedName("gao_kao_25_result") var gaoKao25Result: GaoKao25AigcResult? = null
) : Serializable
