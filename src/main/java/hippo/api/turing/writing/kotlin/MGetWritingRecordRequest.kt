/*
 * Holds a nullable list of writing record ids, which Gson writes under the JSON key
 * writing_record_id.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MGetWritingRecordRequest(
    @SerializedName("writing_record_id")
    var writingRecordId: List<Long>? = null,
) : Serializable
