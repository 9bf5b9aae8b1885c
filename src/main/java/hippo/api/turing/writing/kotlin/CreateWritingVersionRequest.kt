/*
 * Requests a new version of a writing record, naming the record by writingRecordId with a
 * RewriteCommand and a biz_id.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three properties default to null, so each can be left unset when the object is built.
 */
data class CreateWritingVersionRequest(
    @SerializedName("writing_record_id") var writingRecordId: Long? = null,
    @SerializedName("rewrite_command") var rewriteCommand: RewriteCommand? = null,
    @SerializedName("biz_id") var bizId: String? = null,
) : Serializable
