/*
 * Names a writing version id plus the ori and tgt rewrite record ids. Each id is nullable and
 * defaults to null.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SaveRewriteRecordRequest(
    @SerializedName("writing_version_id")
    var writingVersionId: Long? = null,
    @SerializedName("ori_rewrite_record_id")
    var oriRewriteRecordId: Long? = null,
    @SerializedName("tgt_rewrite_record_id")
    var tgtRewriteRecordId: Long? = null,
) : Serializable
