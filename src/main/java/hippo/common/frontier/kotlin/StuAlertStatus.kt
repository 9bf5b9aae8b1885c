/*
 * Pairs a student id with an integer alert status that defaults to null, so callers may omit it.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StuAlertStatus(
        @SerializedName("stu_id")
        var stuId: Long,
        @SerializedName("stu_alert_status")
        var stuAlertStatus: Int? = null
) : Serializable
