/*
 * Holds nullable text under JSON key content, shaped like PlotTextEvent.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

data class PlotTextEventData(
  @SerializedName("content")
  var content: String? = null
) {}
