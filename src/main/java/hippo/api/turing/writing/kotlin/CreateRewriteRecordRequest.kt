/*
 * Carries the fields that describe a rewrite-record creation, sent to and from Gson under
 * snake_case JSON keys.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so a no-argument constructor exists and callers set only the
 * fields a given request needs.
 */
data class CreateRewriteRecordRequest(
    @field:SerializedName("rewrite_command")
   var rewriteCommand: RewriteCommand? = null,
    @field:SerializedName("writing_version_id")
   var writingVersionId: Long? = null,
    @field:SerializedName("rewrite_record_id")
   var rewriteRecordId: Long? = null,
    @field:SerializedName("rewrite_start")
   var rewriteStart: Int? = null,
    @field:SerializedName("rewrite_length")
   var rewriteLength: Int? = null,
    @field:SerializedName("rewrite_content")
   var rewriteContent: String? = null,
    @field:SerializedName("biz_id")
   var bizId: String? = null,
):Serializable
