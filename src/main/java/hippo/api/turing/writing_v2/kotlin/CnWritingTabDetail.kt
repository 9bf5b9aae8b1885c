/*
 * Pairs an optional tab body with a required stream status, reusing StreamStatus from the older
 * writing package.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.turing.writing.kotlin.StreamStatus

data class CnWritingTabDetail(
    @SerializedName("cn_writing_tab_body") var cnWritingTabBody: CnWritingTabBody? = null,
    @SerializedName("stream_status") var streamStatus: StreamStatus
)
