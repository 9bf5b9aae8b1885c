/*
 * Wraps a nullable text field stored under JSON key content.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

data class PlotTextEvent(
  @SerializedName("content")
  var content: String? = null
) {}
