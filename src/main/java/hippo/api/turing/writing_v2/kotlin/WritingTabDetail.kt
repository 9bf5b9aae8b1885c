/*
 * Pairs a writing tab body with the stream status reported alongside it.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.turing.writing.kotlin.StreamStatus

import java.io.Serializable

/**
 * streamStatus has no default, so callers must supply it even when the body is null.
 */
data class WritingTabDetail(
  @SerializedName("writing_tab_body")
  var writingTabBody: WritingTabBody? = null,
  @SerializedName("stream_status")
  var streamStatus: StreamStatus
) : Serializable
