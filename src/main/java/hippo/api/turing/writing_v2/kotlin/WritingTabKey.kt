/*
 * Identifies a tab by its type and, optionally, a model sequence number.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * tabType must be supplied, while modelSequence defaults to null.
 */
data class WritingTabKey(
  @SerializedName("tab_type")
  var tabType: WritingTabType,

  @SerializedName("model_sequence")
  var modelSequence: Int? = null
) : Serializable
