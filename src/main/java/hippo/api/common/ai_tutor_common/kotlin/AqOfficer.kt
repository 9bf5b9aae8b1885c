/*
 * Groups one officer's basic info and statistics with a nullable Long recent active time, mapped
 * to snake_case JSON keys by Gson.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AqOfficer (

  @SerializedName("basic_info") var basicInfo : AqOfficerBasicInfo,
  @SerializedName("statistics") var statistics : AqOfficerStatistics,
  @SerializedName("recent_active_time") var recentActiveTime : Long? = null

) : Serializable
