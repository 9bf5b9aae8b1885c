/*
 * Carries a scene and an activity_aigc_record_id in one request; both are nullable and default to
 * null.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportReadAigcRecordRequest(
    @SerializedName("scene") var scene: TuringActivityBizScene? = null,
    @SerializedName("activity_aigc_record_id") var activityAigcRecordId: Long? = null
) : Serializable
