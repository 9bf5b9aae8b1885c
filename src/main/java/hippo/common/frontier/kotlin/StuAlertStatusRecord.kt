/*
 * Bundles a list of per-student alert statuses with one push timestamp, read from JSON by Gson.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StuAlertStatusRecord(
        @SerializedName("stu_alert_status_list")
        var stuAlertStatusList: List<StuAlertStatus>,
        @SerializedName("push_ts")
        var pushTs: Long
) : Serializable
