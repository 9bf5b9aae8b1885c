/*
 * Pairs a tab's numeric id with its name, mapped from tab_id and tab_name.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FixedQueryTab(
  @SerializedName("tab_id")
  var tabId: Long,

  @SerializedName("tab_name")
  var tabName: String,

) : Serializable {
}
