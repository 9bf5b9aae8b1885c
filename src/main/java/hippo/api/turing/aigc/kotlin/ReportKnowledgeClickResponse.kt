/*
 * Reply to a knowledge click report, holding only a StatusInfo that may be null.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportKnowledgeClickResponse (

  @SerializedName("status_info")
  var statusInfo : StatusInfo? = null

) : Serializable
