/*
 * Carries one plot id, bound to the JSON key plot_id.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

data class PlotEndEventData(
  @SerializedName("plot_id")
  var plotId: String? = null
) {}
