/*
 * Result of saving a rewrite record. It carries only a StatusInfo, read from the status_info JSON
 * key.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SaveRewriteRecordResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
